/*
 * Carries the status code, status text, method name and list of assessments from an assessments
 * reply.
 */
package com.evridex.flraPojo.getAssessmentsResponse;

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
     * Stays null when the reply has no "result" key, so callers must check it before iterating.
     */
    @SerializedName("result")
    @Expose
    private List<FieldLevelRiskAssessment> result = null;
    @SerializedName("methodName")
    @Expose
    private String methodName;

}
