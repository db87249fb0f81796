/*
 * Holds one entry of a history response as Gson maps it from JSON: each exposed field is bound to
 * the JSON key named in its SerializedName annotation, and Lombok's Data generates the getters,
 * setters, equals, hashCode and toString.
 */
package com.evridex.flraPojo.getFlraHistoryResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Because the boolean field isSynced starts with "is", Lombok names its accessors isSynced() and
 * setSynced().
 */
@Data

public class Result {

    @SerializedName("id")
    @Expose
    private String id;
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
    @SerializedName("vehicleId")
    @Expose
    private String vehicleId;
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
    @SerializedName("unsualTasksPerformed")
    @Expose
    private boolean unsualTasksPerformed;
    @SerializedName("unsualTasksComment")
    @Expose
    private String unsualTasksComment;
    @SerializedName("assessmentIds")
    @Expose
    private List<String> assessmentIds = null;
    @SerializedName("otherHazardsRequiringControl")
    @Expose
    private String otherHazardsRequiringControl;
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
    /**
     * Has no Expose annotation, so a Gson instance built to require Expose neither reads nor
     * writes this field.
     */
    private boolean isSynced;
}
