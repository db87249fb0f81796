/*
 * Describes one supervisor entry from the result list, with its id, name, deletion flag and
 * creation and modification times.
 */
package com.evridex.flraPojo.getSupervisorsResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Supervisors {
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Primitive long: a missing key leaves 0, not null.
     */
    @Expose
    @SerializedName("createdDate")
    private long createdDate;

    @Expose
    @SerializedName("modifiedDate")
    private long modifiedDate;

    @Expose
    @SerializedName("deleted")
    private boolean deleted;

    @Expose
    @SerializedName("supervisorName")
    private String supervisorName;

}
