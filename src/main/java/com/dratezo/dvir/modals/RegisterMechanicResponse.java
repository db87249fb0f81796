/*
 * Gson-mapped model of the mechanic registration reply: the top-level "response" object carries a
 * code, status, message and method name, plus a nested "result" holding the registered mechanic's
 * profile and session id. Lombok's @Data generates accessors, equals, hashCode and toString for
 * each class.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class RegisterMechanicResponse {

    @SerializedName("response")
    @Expose
    private Response response;

    @Data
    public class Response {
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


    /**
     * Result is declared beside Response rather than inside it, yet Response.result refers to it;
     * each field maps to the JSON key of the same name.
     */
    @Data
    public class Result {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("firstName")
        @Expose
        private String firstName;
        @SerializedName("lastName")
        @Expose
        private String lastName;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("gender")
        @Expose
        private String gender;
        @SerializedName("sessionId")
        @Expose
        private String sessionId;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("address1")
        @Expose
        private String address1;
        @SerializedName("address2")
        @Expose
        private String address2;
        @SerializedName("city")
        @Expose
        private String city;
        @SerializedName("state")
        @Expose
        private String state;
        @SerializedName("country")
        @Expose
        private String country;
        @SerializedName("licenceNumber")
        @Expose
        private String licenceNumber;

    }
}
