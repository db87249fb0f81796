/*
 * Gson-mapped password update reply: the "response" object gives code, status, message and method
 * name.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdatePasswordResponse {
    @SerializedName("response")
    @Expose
    private Response response;

    @Data
    public class Response {

        /**
         * code is a primitive int, so a missing JSON key leaves 0 rather than null, unlike the
         * Integer code in RegisterMechanicResponse.
         */
        @SerializedName("code")
        @Expose
        private int code;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("methodName")
        @Expose
        private String methodName;
    }

}
