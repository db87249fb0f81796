/*
 * Top-level Gson wrapper whose single response key holds the Response envelope, with Lombok
 * accessors.
 */
package com.evridex.flraPojo.getFlraResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetFlraResponse {

    @SerializedName("response")
    @Expose
    private Response response;

}
