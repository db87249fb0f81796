/*
 * Holds the fields of a request that updates a vehicle inspection record: identifiers, checklist
 * characteristics, remarks, defect flags and counts, odometer readings, location, time zone,
 * journey dates, and signatures and damage photos as raw bytes. Gson maps the object to and from
 * JSON, using the @SerializedName keys for annotated fields. Lombok's @Data supplies getters,
 * equals, hashCode and toString. The setters are written by hand, and each one stores its argument
 * directly with no checks or copying.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Lombok does not generate a method whose name already exists in the class, so the hand-written
 * setters below take the place of the generated ones. Lombok still generates every getter, and
 * equals and hashCode compare all fields, including byte arrays by content.
 */
@Data
public class UpdateDvirParam {
    /**
     * A setter may be given null. The boxed Boolean and Integer fields then keep null as their
     * "not set" value.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setCharacteristics(List<VehicleCharacteristicParam> characteristics) {
        this.characteristics = characteristics;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSatisfactoryCondition(Boolean satisfactoryCondition) {
        this.satisfactoryCondition = satisfactoryCondition;
    }

    public void setDefectsCorrected(Boolean defectsCorrected) {
        this.defectsCorrected = defectsCorrected;
    }

    public void setStartOdometerReading(long startOdometerReading) {
        this.startOdometerReading = startOdometerReading;
    }

    public void setLastOdometerReading(long lastOdometerReading) {
        this.lastOdometerReading = lastOdometerReading;
    }

    public void setLattitude(double lattitude) {
        this.lattitude = lattitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setClientTimeZoneId(String clientTimeZoneId) {
        this.clientTimeZoneId = clientTimeZoneId;
    }

    public void setClientTimeZone(String clientTimeZone) {
        this.clientTimeZone = clientTimeZone;
    }

    public void setSignDriver(byte[] signDriver) {
        this.signDriver = signDriver;
    }

    public void setSignMechanic(byte[] signMechanic) {
        this.signMechanic = signMechanic;
    }

    public void setSignReviewingDriver(byte[] signReviewingDriver) {
        this.signReviewingDriver = signReviewingDriver;
    }

    public void setBodyDamagePic1(byte[] bodyDamagePic1) {
        this.bodyDamagePic1 = bodyDamagePic1;
    }

    public void setBodyDamageRemark1(String bodyDamageRemark1) {
        this.bodyDamageRemark1 = bodyDamageRemark1;
    }

    public void setBodyDamagePic2(byte[] bodyDamagePic2) {
        this.bodyDamagePic2 = bodyDamagePic2;
    }

    public void setBodyDamageRemark2(String bodyDamageRemark2) {
        this.bodyDamageRemark2 = bodyDamageRemark2;
    }

    public void setBodyDamagePic3(byte[] bodyDamagePic3) {
        this.bodyDamagePic3 = bodyDamagePic3;
    }

    public void setBodyDamageRemark3(String bodyDamageRemark3) {
        this.bodyDamageRemark3 = bodyDamageRemark3;
    }

    public void setBodyDamagePic4(byte[] bodyDamagePic4) {
        this.bodyDamagePic4 = bodyDamagePic4;
    }

    public void setBodyDamageRemark4(String bodyDamageRemark4) {
        this.bodyDamageRemark4 = bodyDamageRemark4;
    }

    public void setBodyDamagePic5(byte[] bodyDamagePic5) {
        this.bodyDamagePic5 = bodyDamagePic5;
    }

    public void setBodyDamageRemark5(String bodyDamageRemark5) {
        this.bodyDamageRemark5 = bodyDamageRemark5;
    }

    public void setBodyDamagePic6(byte[] bodyDamagePic6) {
        this.bodyDamagePic6 = bodyDamagePic6;
    }

    public void setBodyDamageRemark6(String bodyDamageRemark6) {
        this.bodyDamageRemark6 = bodyDamageRemark6;
    }

    public void setJourneyStartDate(String journeyStartDate) {
        this.journeyStartDate = journeyStartDate;
    }

    public void setJourneyEndDate(String journeyEndDate) {
        this.journeyEndDate = journeyEndDate;
    }

    public void setFatalDefectsPresent(boolean fatalDefectsPresent) {
        this.fatalDefectsPresent = fatalDefectsPresent;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setMinorVehicleDefects(Boolean minorVehicleDefects) {
        this.minorVehicleDefects = minorVehicleDefects;
    }

    public void setMajorVehicleDefects(Boolean majorVehicleDefects) {
        this.majorVehicleDefects = majorVehicleDefects;
    }

    public void setEndJourney(Boolean endJourney) {
        this.endJourney = endJourney;
    }

    public void setMajorCount(Integer majorCount) {
        this.majorCount = majorCount;
    }

    public void setMinorCount(Integer minorCount) {
        this.minorCount = minorCount;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDefectsRemarks(String defectsRemarks) {
        this.defectsRemarks = defectsRemarks;
    }

    public void setInspectionCompletedAddress(String inspectionCompletedAddress) {
        this.inspectionCompletedAddress = inspectionCompletedAddress;
    }

    public void setCoDriverSignature(byte[] coDriverSignature) {
        this.coDriverSignature = coDriverSignature;
    }

    public void setCoDriverName(String coDriverName) {
        this.coDriverName = coDriverName;
    }

    public void setNoMinorOrMajorDeffects(Boolean noMinorOrMajorDeffects) {
        this.noMinorOrMajorDeffects = noMinorOrMajorDeffects;
    }

    public void setMinorOrMajorDeffects(Boolean minorOrMajorDeffects) {
        this.minorOrMajorDeffects = minorOrMajorDeffects;
    }

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("vehicleId")
    private String vehicleId;
    /**
     * Starts as an empty list, so a freshly constructed object serializes an empty array instead
     * of leaving the key out. Calling setCharacteristics(null) discards that default.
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
     * Primitive longs default to 0 and are always serialized. A reading of 0 therefore cannot be
     * told apart from a reading that was never set.
     */
    @Expose
    @SerializedName("startOdometerReading")
    private long startOdometerReading;
    @Expose
    @SerializedName("lastOdometerReading")
    private long lastOdometerReading;
    /**
     * The JSON key is the literal "lattitude". Renaming the field keeps that key, but changing the
     * annotation string changes the wire format.
     */
    @Expose
    @SerializedName("lattitude")
    private double lattitude;
    @Expose
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("clientTimeZoneId")
    @Expose
    private String clientTimeZoneId;
    /**
     * Package-private, unlike its neighbours. Gson and Lombok still handle it like the private
     * fields.
     */
    @SerializedName("clientTimeZone")
    @Expose
    String clientTimeZone;
    /**
     * These byte arrays are stored by reference. A caller that later changes an array it passed in
     * also changes this object's content.
     */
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
    /**
     * Lombok names getters for primitive booleans isFatalDefectsPresent() and isActive(). The
     * boxed Boolean fields get getX() instead.
     */
    boolean fatalDefectsPresent;
    boolean active;
    private String createdDate;
    private String modifiedDate;
    private Boolean minorVehicleDefects;
    private Boolean majorVehicleDefects;
    /**
     * Gson omits null fields by default unless serializeNulls is turned on. A Boolean left unset
     * therefore drops out of the JSON, while a primitive boolean is always sent.
     */
    @SerializedName("endJourney")
    @Expose
    private Boolean endJourney;
    Integer majorCount;
    Integer minorCount;
    String categoryName;
    String defectsRemarks;
    @SerializedName("inspectionCompletedAddress")
    @Expose
    private String inspectionCompletedAddress;
    /**
     * Gson writes a byte[] as a JSON array of numbers, one element per byte. An image of 10 000
     * bytes becomes an array of 10 000 entries.
     */
    @SerializedName("coDriverSignature")
    @Expose
    private byte[] coDriverSignature;
    @SerializedName("coDriverName")
    @Expose
    private String coDriverName;
    /**
     * The keys "noMinorOrMajorDeffects" and "minorOrMajorDeffects" are used exactly as spelled.
     * The other side of the exchange must use the same spelling for the values to match.
     */
    @SerializedName("noMinorOrMajorDeffects")
    @Expose
    private Boolean noMinorOrMajorDeffects;
    @SerializedName("minorOrMajorDeffects")
    @Expose
    private Boolean minorOrMajorDeffects;

}
