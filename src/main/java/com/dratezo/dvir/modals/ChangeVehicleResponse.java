/*
 * Gson maps the reply to a vehicle change onto this class: the top-level response key fills
 * Response, whose result key fills Result with the vehicle's id, registration number, make, type
 * and assigned company. Lombok adds accessors, equality and toString at each level.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class ChangeVehicleResponse {
    @Expose
    @SerializedName("response")
    private Response response;

    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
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
        /**
         * Nested object that stays null when the JSON has no result key.
         */
        @Expose
        @SerializedName("result")
        private Result result;
        @Expose
        @SerializedName("methodName")
        private String methodName;
    }

    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    public class Result {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("registrationNumber")
        private String registrationNumber;
        @Expose
        @SerializedName("vehicleMake")
        private String vehicleMake;
        @Expose
        @SerializedName("vehicleType")
        private String vehicleType;
        @Expose
        @SerializedName("assignedCompany")
        private String assignedCompany;
        private String parentCompanyName;
        private String[] charactristicCategories;
    }

}
