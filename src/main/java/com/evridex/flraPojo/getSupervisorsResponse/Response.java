/*
 * Holds the reply's code, status, method name and Supervisors list as Gson maps them from JSON.
 */
package com.evridex.flraPojo.getSupervisorsResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class Response {
    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * Stays null if the JSON lacks a result key.
     */
    @Expose
    @SerializedName("result")
    private List<Supervisors> result = null;

    @Expose
    @SerializedName("methodName")
    private String methodName;

}
