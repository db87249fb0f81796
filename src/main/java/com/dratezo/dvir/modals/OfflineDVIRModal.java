/*
 * A mutable value holder whose accessors, equals, hashCode and toString are generated by Lombok's
 * @Data. No field is final, so the generated constructor takes no arguments and callers fill the
 * record through setters.
 */
package com.dratezo.dvir.modals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class OfflineDVIRModal {

    private String userId;
    private Long dateLong;
    private String regNo;
    private Integer isSync;
    private String carrier;
    private String address;
    private String homeTerminal;
    private String driverNameNo;
    private String dvir_id;
    private String date;
    private String time;
    /**
     * Starts as an empty ArrayList, so the getter returns a non-null list until a setter replaces
     * it. The map below has no initializer and starts as null.
     */
    private List <VehicleCharacteristicParam> characteristics = new ArrayList<>();
    private Map<String, List<VehicleCharacteristic>> vehicleCharacteristics;
    private String others;
    private String remarks;
    private Boolean satisfactoryCondition;
    private Boolean defectsCorrected;
    /**
     * Primitive long and double fields default to 0, while unset Integer and Boolean fields
     * default to null.
     */
    private long startOdometerReading;
    private long lastOdometerReading;
    private Integer currentFuelLevel;
    private Integer maxFuelLevel;
    private Integer mileage;
    private Integer speed;
    private double lattitude;
    private double longitude;
    private Boolean endJourney;
    /**
     * The generated equals and hashCode compare byte array fields by content through Arrays, not
     * by reference.
     */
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
    private long journeyStartDate;
    private long journeyEndDate;
    private long createdDate;
    private long modifiedDate;
    private String createdDateString;
    private String modifiedDateString;
    Boolean fatalDefectsPresent;
    private byte[] reportingDriverSignature;
    private byte[] reviewingDriveSignature;
    private byte[] mechanicSignature;
    private Boolean minorVehicleDefects;
    private Boolean majorVehicleDefects;
    Integer majorCount;
    Integer minorCount;
    String defectsRemarks;
    private String inspectionCompletedAddress ;
    private byte[] coDriverSignature;
    private String coDriverName;
    private Boolean noMinorOrMajorDeffects;
    private Boolean minorOrMajorDeffects;

}
