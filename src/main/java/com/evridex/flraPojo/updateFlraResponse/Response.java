/*
 * Gson envelope for the update reply, holding a status code, status text, method name and nested
 * result record.
 */
package com.evridex.flraPojo.updateFlraResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Response {

    /**
     * A primitive int, so a reply without "code" leaves it at 0 rather than null.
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
