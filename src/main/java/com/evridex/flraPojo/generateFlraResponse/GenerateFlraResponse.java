/*
 * Top-level Gson target for a JSON object whose one key, response, wraps everything else.
 */
package com.evridex.flraPojo.generateFlraResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GenerateFlraResponse {

    @SerializedName("response")
    @Expose
    public Response response;

}
