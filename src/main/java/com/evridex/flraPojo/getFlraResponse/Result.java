/*
 * Payload record that Gson fills from the result key of the response envelope. Each field maps to
 * the JSON key named in its SerializedName annotation, and Lombok's @Data supplies getters,
 * setters, equals, hashCode and toString. Date and time values are held as long numbers exactly as
 * received, with no conversion here.
 */
package com.evridex.flraPojo.getFlraResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class Result {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Primitive long fields stay 0 when their key is missing from the JSON, so a 0 here cannot be
     * told apart from an absent value.
     */
    @SerializedName("date")
    @Expose
    private long date;
    @SerializedName("startTime")
    @Expose
    private long startTime;
    @SerializedName("finishTime")
    @Expose
    private long finishTime;
    @SerializedName("unitNumber")
    @Expose
    private String unitNumber;
    @SerializedName("fuelCardNumber")
    @Expose
    private String fuelCardNumber;
    @SerializedName("workLocationId")
    @Expose
    private String workLocationId;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("driverName")
    @Expose
    private String driverName;
    @SerializedName("supervisorId")
    @Expose
    private String supervisorId;
    @SerializedName("supervisorName")
    @Expose
    private String supervisorName;
    @SerializedName("fireExtingishExpDate")
    @Expose
    private long fireExtingishExpDate;
    /**
     * Reads false both when the JSON sends false and when the key is missing.
     */
    @SerializedName("unsualTasksPerformed")
    @Expose
    private boolean unsualTasksPerformed;
    @SerializedName("unsualTasksComment")
    @Expose
    private String unsualTasksComment;
    /**
     * Starts as null and stays null unless the JSON supplies the key, so callers must null-check
     * before iterating.
     */
    @SerializedName("assessmentIds")
    @Expose
    private List<String> assessmentIds = null;
    @SerializedName("otherHazardsRequiringControl")
    @Expose
    private String otherHazardsRequiringControl;
    @SerializedName("vehicleId")
    @Expose
    private String vehicleId;
    @SerializedName("defectsFound")
    @Expose
    private String defectsFound;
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
    private long belowdate;
    @SerializedName("print")
    @Expose
    private String print;
    @SerializedName("signatureUrl")
    @Expose
    private String signatureUrl;
    @SerializedName("createdDate")
    @Expose
    private long createdDate;
    @SerializedName("modifiedDate")
    @Expose
    private long modifiedDate;

}
