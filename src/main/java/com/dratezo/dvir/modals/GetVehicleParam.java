package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Body of /vehicle/loadAvailableVehicles and /vehicle/loadUnavailableVehicles.
 */
@Data
public class GetVehicleParam {

    @Expose
    @SerializedName("userId")
    private String userId;

    /**
     * Zero-based; primitive so page 0 is still written.
     */
    @Expose
    @SerializedName("page")
    private int page;

    @Expose
    @SerializedName("bunch")
    private int bunch;
}
