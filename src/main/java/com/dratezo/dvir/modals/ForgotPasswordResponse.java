/*
 * Models the JSON reply to a forgot-password request as an outer wrapper holding one nested
 * response object with a code, status, message and method name.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class ForgotPasswordResponse {
    @SerializedName("response")
    @Expose
    @Setter
    private Response response;

    /**
     * This inner class has its own getter and setter annotations, because the outer class-level
     * getter does not reach these nested fields.
     */
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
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
        @SerializedName("methodName")
        @Expose
        private String methodName;
    }
}
