/*
 * Top-level Gson target wrapping a Response whose result is a list of working locations.
 */
package com.evridex.flraPojo.getAllWorkingLocationResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetAllWorkingLocationsResponse {

    @SerializedName("response")
    @Expose
    private Response response;

}
