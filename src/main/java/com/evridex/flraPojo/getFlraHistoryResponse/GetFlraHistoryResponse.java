/*
 * Wraps the history reply's "response" object, which is parsed into this package's Response class.
 */
package com.evridex.flraPojo.getFlraHistoryResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetFlraHistoryResponse {

    @SerializedName("response")
    @Expose
    private Response response;

}
