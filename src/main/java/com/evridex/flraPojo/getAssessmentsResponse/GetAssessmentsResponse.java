/*
 * Top-level wrapper: the reply's "response" object is parsed into this package's Response class.
 */
package com.evridex.flraPojo.getAssessmentsResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetAssessmentsResponse {

    @SerializedName("response")
    @Expose
    private Response response;

}
