/*
 * Request body holding a vehicle id and a user id, each written under the JSON key named in its
 * @SerializedName.
 */
package com.evridex.flraPojo.getFlraHistoryRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetFlraHistoryRequest {

    @SerializedName("vehicleId")
    @Expose
    private String vehicleId;
    @SerializedName("userId")
    @Expose
    private String userId;

}
