/*
 * Flat record that Gson fills from the "result" object of the update reply. Each field is bound to
 * the JSON key named in its annotation, and Lombok's Data adds the accessors, equals, hashCode and
 * toString. Time values arrive as plain longs, and lists of ids as strings.
 */
package com.evridex.flraPojo.updateFlraResponse;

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
     * The long fields here are primitives, so a key that is absent or null in the JSON leaves them
     * at 0, which can't be told apart from a real zero.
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
    /**
     * The key spellings must match the server's JSON exactly, so renaming the serialized names
     * would silently leave these fields at their defaults.
     */
    @SerializedName("fireExtingishExpDate")
    @Expose
    private long fireExtingishExpDate;
    @SerializedName("unsualTasksPerformed")
    @Expose
    private boolean unsualTasksPerformed;
    @SerializedName("unsualTasksComment")
    @Expose
    private String unsualTasksComment;
    /**
     * Stays null when the reply has no "assessmentIds" key; when the key is present, Gson sets a
     * new list here.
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
}
