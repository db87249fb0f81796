/*
 * Gson maps a JSON reply onto these Lombok @Data classes. The outer object holds one "response"
 * envelope, and that envelope's "result" object carries the saved inspection record. Lombok
 * generates getters, setters, equals, hashCode and toString for each class, and callers use those
 * accessors to read the data.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class PostDvirResponse {


    /**
     * Stays null when the JSON has no "response" key, so callers should check it before reading
     * the envelope.
     */
    @SerializedName("response")
    @Expose
    private Response response;

    /**
     * The code and status fields report the outcome of the call, and result stays null when the
     * JSON leaves it out.
     */
    @Data
    public class Response {

        @SerializedName("code")
        @Expose
        private Integer code;

        @SerializedName("status")
        @Expose
        private String status;

        @SerializedName("result")
        @Expose
        private Result result;

        @SerializedName("methodName")
        @Expose
        private String methodName;

        private String message;
    }

    @Data
    public class Result {
        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("userId")
        @Expose
        private String userId;

        @SerializedName("vehicleId")
        @Expose
        private String vehicleId;

        /**
         * Each string key maps to a list of VehicleCharacteristic entries, and the field keeps its
         * null start when the key is absent.
         */
        @SerializedName("vehicleCharacteristics")
        @Expose
        private Map<String, List<VehicleCharacteristic>> vehicleCharacteristics = null;

        @SerializedName("bodyDamageRecord")
        @Expose
        private String bodyDamageRecord;

        @SerializedName("others")
        @Expose
        private String others;

        @SerializedName("remarks")
        @Expose
        private String remarks;

        @SerializedName("satisfactoryCondition")
        @Expose
        private Boolean satisfactoryCondition;

        @SerializedName("defectsCorrected")
        @Expose
        private Boolean defectsCorrected;

        /**
         * Primitive long and double fields read 0 when their keys are missing. The boxed Integer
         * and Boolean fields stay null instead.
         */
        @SerializedName("startOdometerReading")
        @Expose
        private long startOdometerReading;

        @SerializedName("lastOdometerReading")
        @Expose
        private long lastOdometerReading;

        @SerializedName("currentFuelLevel")
        @Expose
        private Integer currentFuelLevel;

        @SerializedName("maxFuelLevel")
        @Expose
        private Integer maxFuelLevel;

        @SerializedName("mileage")
        @Expose
        private Integer mileage;

        @SerializedName("speed")
        @Expose
        private Integer speed;

        @SerializedName("lattitude")
        @Expose
        private double lattitude;

        @SerializedName("longitude")
        @Expose
        private double longitude;

        boolean fatalDefectsPresent;

        boolean active;

        long journeyStartDate, journeyEndDate;

        Integer majorCount, minorCount;

        private String signDriverUrl,
                signMechanicUrl,
                signReviewingDriverUrl,
                bodyDamagePic1Url,
                bodyDamagePic2Url,
                bodyDamagePic3Url,
                bodyDamagePic4Url,
                bodyDamagePic5Url,
                bodyDamagePic6Url,
                bodyDamageRemark1,
                bodyDamageRemark2,
                bodyDamageRemark3,
                bodyDamageRemark4,
                bodyDamageRemark5,
                bodyDamageRemark6;

        private Boolean minorVehicleDefects, majorVehicleDefects;

        @SerializedName("inspectionCompletedAddress")
        @Expose
        private String inspectionCompletedAddress;

        @SerializedName("coDriverSignDriverUrl")
        @Expose
        private String coDriverSignDriverUrl;

        @SerializedName("coDriverName")
        @Expose
        private String coDriverName;

        /**
         * These are boxed Booleans, so null means the key was absent rather than false.
         */
        @SerializedName("noMinorOrMajorDeffects")
        @Expose
        private Boolean noMinorOrMajorDeffects;

        @SerializedName("minorOrMajorDeffects")
        @Expose
        private Boolean minorOrMajorDeffects;

        @SerializedName("createdDateString")
        @Expose
        private String createdDateString;

        @SerializedName("modifiedDateString")
        @Expose
        private String modifiedDateString;
    }
}
