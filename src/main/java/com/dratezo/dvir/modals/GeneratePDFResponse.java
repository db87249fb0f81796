/*
 * Models the JSON reply to a PDF generation call: the outer object holds one response, which
 * carries a result alongside its code, status, message and method name. Gson annotations bind each
 * field to its JSON key, and Lombok generates per-field accessors plus equality and string form.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class GeneratePDFResponse {

    @Getter
    @Setter
    @SerializedName("response")
    @Expose
    private Response response;

    @EqualsAndHashCode
    @ToString
    public class Response{
        @Getter
        @Setter
        @SerializedName("code")
        @Expose
        private Integer code;
        @Getter
        @Setter
        @SerializedName("status")
        @Expose
        private String status;
        @Getter
        @Setter
        @SerializedName("message")
        @Expose
        private String message;

        /**
         * Result is declared as a sibling inner class of the outer type, not inside Response, but
         * it is used here as the payload.
         */
        @Getter
        @Setter
        @SerializedName("result")
        @Expose
        private Result result;

        @Getter
        @Setter
        @SerializedName("methodName")
        @Expose
        private String methodName;
    }

    @ToString
    @EqualsAndHashCode
    public class Result{
        @Getter
        @Setter
        @SerializedName("id")
        @Expose
         String id;
        @Getter
        @Setter
        @SerializedName("userId")
        @Expose
         private String userId;
        @Getter
        @Setter
        @SerializedName("url")
        @Expose
         private String url;
        /**
         * Typed as String, so this value is held as text rather than as a boolean.
         */
        @Getter
        @Setter
        @SerializedName("defectsCorrected")
        @Expose
         private String defectsCorrected;
        @Getter
        @Setter
        @SerializedName("satisfactoryCondition")
        @Expose
         private String satisfactoryCondition;
    }
}
