/*
 * Models a JSON reply with one "response" object holding a code, status, message and method name,
 * each bound to its JSON key by SerializedName.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdateProfileResponse {

    @Expose
    @SerializedName("response")
    private Response response;

    @Data
    public class Response {
        @Expose
        @SerializedName("code")
        private int code;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("message")
        private String message;
        @Expose
        @SerializedName("methodName")
        private String methodName;
    }
}
