/*
 * Envelope nested under the response key: a numeric code, a status and a methodName alongside the
 * Result payload, with Lombok-generated accessors.
 */
package com.evridex.flraPojo.getFlraResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Response {

    /**
     * Primitive int, so a JSON body without a code key reads as 0.
     */
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("result")
    @Expose
    private Result result;
    @SerializedName("methodName")
    @Expose
    private String methodName;

}
