/*
 * Models the JSON reply to a location upload as one "response" object with code, status, message
 * and method name.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UploadLocationResponse {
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
        @SerializedName("methodName")
        private String methodName;
    }
}
