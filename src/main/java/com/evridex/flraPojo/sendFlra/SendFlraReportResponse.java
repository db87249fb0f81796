/*
 * Wrapper whose single field holds the Response nested under the JSON key "response".
 */
package com.evridex.flraPojo.sendFlra;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SendFlraReportResponse {

    @SerializedName("response")
    @Expose
    public Response response;

}
