/*
 * Envelope carrying a numeric code, status, message and methodName strings, plus one nested Result
 * object.
 */
package com.evridex.flraPojo.generateFlraResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Response {

    /**
     * This is a primitive int, so a missing code key reads as 0 rather than null.
     */
    @SerializedName("code")
    @Expose
    public int code;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("result")
    @Expose
    public Result result;
    @SerializedName("methodName")
    @Expose
    public String methodName;

}
