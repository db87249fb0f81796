/*
 * Carries a user id, a vehicle id and coordinates, all as strings, serialized under the keys
 * userId, vehicleId, lattitude and longitude.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UploadLocationParam {
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("vehicleId")
    private String vehicleId;
    @Expose
    @SerializedName("lattitude")
    private String lattitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
}
