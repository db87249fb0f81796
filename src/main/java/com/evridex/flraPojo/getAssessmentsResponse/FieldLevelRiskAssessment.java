/*
 * Holds one assessment from a JSON reply, with each field bound to the key named in its
 * @SerializedName; Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com.evridex.flraPojo.getAssessmentsResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class FieldLevelRiskAssessment {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Because createdDate, modifiedDate and deleted are primitives, they read 0 or false when
     * their key is absent from the reply.
     */
    @SerializedName("createdDate")
    @Expose
    private long createdDate;
    @SerializedName("modifiedDate")
    @Expose
    private long modifiedDate;
    @SerializedName("deleted")
    @Expose
    private boolean deleted;
    @SerializedName("assessmentDescription")
    @Expose
    private String assessmentDescription;

}
