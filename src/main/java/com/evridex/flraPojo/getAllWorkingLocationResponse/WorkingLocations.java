/*
 * One working location entry: an id, location text, created and modified long values, and a
 * deleted flag.
 */
package com.evridex.flraPojo.getAllWorkingLocationResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class WorkingLocations {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("createdDate")
    @Expose
    private long createdDate;
    @SerializedName("modifiedDate")
    @Expose
    private long modifiedDate;
    @SerializedName("deleted")
    @Expose
    private boolean deleted;
    @SerializedName("location")
    @Expose
    private String location;

}
