/*
 * Holds a checklist reply as Gson maps it from JSON. The outer object wraps a Response envelope
 * with a code, status, message and method name. That envelope's result carries one user's and one
 * vehicle's inspection readings. Lombok's @Data generates accessors, equals, hashCode and toString
 * for each class.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Checklist response.
 */

@Data
public class GetCheckListResponse {
    @SerializedName("response")
    @Expose
    private Response response;

    @Data
    public class Response{

        @SerializedName("code")
        @Expose
        private Integer code;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("result")
        @Expose
        private Result result;

        @SerializedName("methodName")
        @Expose
        private String methodName;

    }

    @Data
    public class Result {

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("vehicleId")
    @Expose
    private String vehicleId;
    @SerializedName("vehicleCharacteristics")
    @Expose
    private Map<String, List<VehicleCharacteristic>> vehicleCharacteristics;
    private String bodyDamageRecord;
    private String others;
    private String remarks;
    private boolean satisfactoryCondition;
    private boolean defectsCorrected;
    private long startOdometerReading;
    private long lastOdometerReading;
    private float currentFuelLevel;
    private float maxFuelLevel;
    private float mileage;
    private float speed;
    private double lattitude;
    private double longitude;

    }
}
