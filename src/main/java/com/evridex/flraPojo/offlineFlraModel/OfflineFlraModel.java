/*
 * Holds one assessment record in the JSON shape Gson reads and writes, with vehicle, driver,
 * supervisor and assessment references, free-text findings, signature bytes and a sync flag.
 * Lombok generates accessors, equals, hashCode and toString from these fields.
 */
package com.evridex.flraPojo.offlineFlraModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class OfflineFlraModel {
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Boxed Long, unlike the other times, so an absent date stays null rather than 0.
     */
    @Expose
    @SerializedName("date")
    private Long date;

    @Expose
    @SerializedName("startTime")
    private long startTime;

    @Expose
    @SerializedName("finishTime")
    private long finishTime;

    @Expose
    @SerializedName("unitNumber")
    private String unitNumber;

    @Expose
    @SerializedName("fuelCardNumber")
    private String fuelCardNumber;

    @Expose
    @SerializedName("workLocationId")
    private String workLocationId;

    @Expose
    @SerializedName("driverName")
    private String driverName;

    @Expose
    @SerializedName("supervisorId")
    private String supervisorId;

    @Expose
    @SerializedName("regNo")
    private String regNo;

    /**
     * Zero when the key is absent, as for every primitive long here.
     */
    @Expose
    @SerializedName("fireExtingishExpDate")
    private long fireExtingishExpDate;

    /**
     * Ids of linked assessments; null, not empty, when the JSON omits the key.
     */
    @Expose
    @SerializedName("assessmentIds")
    private List<String> assessmentIds = null;

    @Expose
    @SerializedName("unsualTasksPerformed")
    private boolean unsualTasksPerformed;

    @Expose
    @SerializedName("unsualTasksComment")
    private String unsualTasksComment;

    @Expose
    @SerializedName("defectsFound")
    private String defectsFound;

    @Expose
    @SerializedName("otherHazardsRequiringControl")
    private String otherHazardsRequiringControl;

    @Expose
    @SerializedName("plansToControl")
    private String plansToControl;

    @Expose
    @SerializedName("otherComments")
    private String otherComments;

    @Expose
    @SerializedName("suncorReview")
    private String suncorReview;

    @Expose
    @SerializedName("belowdate")
    private long belowdate;

    @Expose
    @SerializedName("print")
    private String print;

    /**
     * Gson writes a byte array as a JSON array of numbers, one per byte; null when absent.
     */
    @Expose
    @SerializedName("signature")
    private byte[] signature=null;

    @Expose
    @SerializedName("userId")
    private String userId;

    /**
     * Lombok names the accessors isSync() and setSync(), dropping the is prefix of a boolean
     * field.
     */
    @Expose
    @SerializedName("isSync")
    private boolean isSync;

    @Expose
    @SerializedName("lastUpdatedDate")
    private long lastUpdatedDate;

    @Expose
    @SerializedName("vehicleId")
    private String vehicleId;


}
