/*
 * Same shape as the assessments Response, but its result list holds Result items and it adds a
 * message string.
 */
package com.evridex.flraPojo.getFlraHistoryResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class Response {

    /**
     * As an int, code reads 0 when the reply omits it.
     */
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null when the reply omits "result", so read it with a null check.
     */
    @SerializedName("result")
    @Expose
    private List<Result> result = null;
    @SerializedName("methodName")
    @Expose
    private String methodName;

    @SerializedName("message")
    @Expose
    private String message;

}
