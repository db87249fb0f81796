/*
 * Envelope with code, status and methodName around a list of WorkingLocations entries.
 */
package com.evridex.flraPojo.getAllWorkingLocationResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class Response {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The list stays null when the JSON has no result key, so check it before iterating.
     */
    @SerializedName("result")
    @Expose
    private List<WorkingLocations> result = null;
    @SerializedName("methodName")
    @Expose
    private String methodName;

}
