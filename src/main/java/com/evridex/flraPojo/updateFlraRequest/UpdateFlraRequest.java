/*
 * Carries an update to one record, keyed by id, as Gson maps it to and from JSON, with Lombok
 * accessors. Dates and times stay plain strings, so nothing here parses or checks their format.
 */
package com.evridex.flraPojo.updateFlraRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class UpdateFlraRequest  {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("startTime")
    @Expose
    private String startTime;
    @SerializedName("finishTime")
    @Expose
    private String finishTime;
    @SerializedName("unitNumber")
    @Expose
    private String unitNumber;
    @SerializedName("fuelCardNumber")
    @Expose
    private String fuelCardNumber;
    @SerializedName("workLocationId")
    @Expose
    private String workLocationId;
    @SerializedName("driverName")
    @Expose
    private String driverName;
    @SerializedName("supervisorId")
    @Expose
    private String supervisorId;
    /**
     * Gson matches this key text exactly, so changing it stops the field from being filled.
     */
    @SerializedName("fireExtingishExpDate")
    @Expose
    private String fireExtingishExpDate;
    /**
     * Stays null when the JSON has no assessmentIds key, so check before iterating.
     */
    @SerializedName("assessmentIds")
    @Expose
    private List<String> assessmentIds = null;
    /**
     * Primitive boolean: an absent key leaves false, so absence and an explicit false look the
     * same.
     */
    @SerializedName("unsualTasksPerformed")
    @Expose
    private boolean unsualTasksPerformed;
    @SerializedName("unsualTasksComment")
    @Expose
    private String unsualTasksComment;
    @SerializedName("defectsFound")
    @Expose
    private String defectsFound;
    @SerializedName("otherHazardsRequiringControl")
    @Expose
    private String otherHazardsRequiringControl;
    @SerializedName("plansToControl")
    @Expose
    private String plansToControl;
    @SerializedName("otherComments")
    @Expose
    private String otherComments;
    @SerializedName("suncorReview")
    @Expose
    private String suncorReview;
    @SerializedName("belowdate")
    @Expose
    private String belowdate;
    @SerializedName("print")
    @Expose
    private String print;
    /**
     * Unless a type adapter is registered, Gson writes this byte array as a JSON array of numbers.
     */
    @SerializedName("signature")
    @Expose
    private byte[] signature;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("vehicleId")
    @Expose
    private String vehicleId;

}
