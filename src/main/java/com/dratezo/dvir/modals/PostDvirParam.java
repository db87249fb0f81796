/*
 * A data holder for a vehicle inspection report sent as a request body, mapped to and from JSON by
 * Gson, with Lombok generating its getters, setters, toString, equals and hashCode.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok's generated equals and hashCode compare the byte array fields by content, not by
 * reference.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class PostDvirParam {

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("vehicleId")
    private String vehicleId;

    /**
     * Gson keeps this initializer when the JSON has no such key, because the class has a
     * no-argument constructor, so the list is empty rather than null unless a setter passes null.
     */
    @Expose
    @SerializedName("characteristics")
    private List<VehicleCharacteristicParam> characteristics = new ArrayList<>();

    @Expose
    @SerializedName("others")
    private String others;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    @Expose
    @SerializedName("satisfactoryCondition")
    private Boolean satisfactoryCondition;

    @Expose
    @SerializedName("defectsCorrected")
    private Boolean defectsCorrected;

    /**
     * Primitive long and double fields default to zero when absent, while the Boolean fields stay
     * null, so null means not sent.
     */
    @Expose
    @SerializedName("startOdometerReading")
    private long startOdometerReading;

    @Expose
    @SerializedName("lastOdometerReading")
    private long lastOdometerReading;

    @Expose
    @SerializedName("lattitude")
    private double lattitude;

    @Expose
    @SerializedName("longitude")
    private double longitude;

    @Expose
    @SerializedName("endJourney")
    private Boolean endJourney;

    @Expose
    @SerializedName("clientTimeZoneId")
    private String clientTimeZoneId;

    /**
     * Package-private fields like this one still get Lombok accessors.
     */
    @Expose
    @SerializedName("clientTimeZone")
    String clientTimeZone;

    private byte[] signDriver;
    private byte[] signMechanic;
    private byte[] signReviewingDriver;

    private byte[] bodyDamagePic1;
    private String bodyDamageRemark1;

    private byte[] bodyDamagePic2;
    private String bodyDamageRemark2;

    private byte[] bodyDamagePic3;
    private String bodyDamageRemark3;

    private byte[] bodyDamagePic4;
    private String bodyDamageRemark4;

    private byte[] bodyDamagePic5;
    private String bodyDamageRemark5;

    private byte[] bodyDamagePic6;
    private String bodyDamageRemark6;

    String journeyStartDate;
    String journeyEndDate;

    boolean fatalDefectsPresent;

    private String createdDate;
    private String modifiedDate;

    private Boolean minorVehicleDefects;
    private Boolean majorVehicleDefects;

    Integer majorCount;
    Integer minorCount;

    String categoryName;
    String defectsRemarks;

    @Expose
    @SerializedName("inspectionCompletedAddress")
    private String inspectionCompletedAddress;

    /**
     * Gson writes this byte array as a JSON array of numbers.
     */
    @Expose
    @SerializedName("coDriverSignature")
    private byte[] coDriverSignature;

    @Expose
    @SerializedName("coDriverName")
    private String coDriverName;

    @Expose
    @SerializedName("noMinorOrMajorDeffects")
    private Boolean noMinorOrMajorDeffects;

    @Expose
    @SerializedName("minorOrMajorDeffects")
    private Boolean minorOrMajorDeffects;
}
