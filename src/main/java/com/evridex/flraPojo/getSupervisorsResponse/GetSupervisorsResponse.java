/*
 * Gson-mapped wrapper for the supervisors reply, holding only the nested response object.
 */
package com.evridex.flraPojo.getSupervisorsResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetSupervisorsResponse {
    @Expose
    @SerializedName("response")
    private Response response;
}
