/*
 * Gson maps the profile reply onto three nested types: Response is the envelope with code, status,
 * message and method name. Its result is one Result with the user's name, address, state, company,
 * parent carrier, vehicle and categories, and Vehicle holds the id, registration number and type.
 * Lombok's @Data supplies the accessors, equals, hashCode and toString.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of /user/profileData.
 */
@Data
public class GetProfileResponse {

    @Expose
    @SerializedName("response")
    private Response response;

    /**
     * A non-static inner class, so code outside Gson can create one only through an outer
     * instance.
     */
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
        @SerializedName("firstName")
        private String firstName;
        @Expose
        @SerializedName("lastName")
        private String lastName;
        /**
         * The settings screen calls replace on it without a null check.
         */
        @Expose
        @SerializedName("address1")
        private String address1;
        @Expose
        @SerializedName("state")
        private String state;
        @Expose
        @SerializedName("companyName")
        private String companyName;
        @Expose
        @SerializedName("parentCarrier")
        private String parentCarrier;
        /**
         * Null when the reply has no vehicle key, because Gson leaves absent fields at their
         * default.
         */
        @Expose
        @SerializedName("vehicle")
        private Vehicle vehicle;
        /**
         * Null when the key is absent.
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
