/*
 * Gson reads the reply's response key into the nested Response, which holds code, status, message
 * and method name; unlike ChangeVehicleResponse it carries no result payload.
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
public class EmailPDFResponse {
    @Expose
    @SerializedName("response")
    private Response response;

    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    public class Response {
        /**
         * Boxed Integer, so a missing code stays null instead of becoming 0.
         */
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
