/*
 * Top-level Gson wrapper whose single "response" key holds the update reply envelope.
 */
package com.evridex.flraPojo.updateFlraResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdateFlraResponse {

    @SerializedName("response")
    @Expose
    private Response response;
}
