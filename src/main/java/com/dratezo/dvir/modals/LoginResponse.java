package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of /user/loginUser and /user/logout. Logout only reads the envelope's code and message.
 */
@Data
public class LoginResponse {

    @Expose
    @SerializedName("response")
    private Response response;

    @Data
    public class Response {

        @Expose
        @SerializedName("code")
        private Integer code;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("message")
        private String message;
        @Expose
        @SerializedName("result")
        private Result result;
        @Expose
        @SerializedName("methodName")
        private String methodName;

    }

    @Data
    public class Result {

        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("sessionId")
        private String sessionId;
        /**
         * Null when the driver has no active DVIR.
         */
        @Expose
        @SerializedName("dvirId")
        private String dvirId;
        /**
         * Primitive, so Lombok names the getter isFullAccess() and an absent key reads as false.
         */
        @Expose
        @SerializedName("fullAccess")
        private boolean fullAccess;
        /**
         * Epoch milliseconds; primitive because callers pass it straight to writeLong.
         */
        @Expose
        @SerializedName("journeyStartDate")
        private long journeyStartDate;
        @Expose
        @SerializedName("firstName")
        private String firstName;
        @Expose
        @SerializedName("address1")
        private String address1;
        /**
         * Null when no vehicle is assigned to the driver.
         */
        @Expose
        @SerializedName("vehicle")
        private Vehicle vehicle;
        /**
         * Callers only substring-test Arrays.toString of this, e.g. for "CANADIAN" or "FLUID".
         */
        @Expose
        @SerializedName("vehicleCategories")
        private String[] vehicleCategories;

    }

    @Data
    public class Vehicle {

        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("registrationNumber")
        private String registrationNumber;
        @Expose
        @SerializedName("vehicleType")
        private String vehicleType;

    }
}
