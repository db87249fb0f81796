/*
 * Gson-mapped request body carrying an id and a userId, with accessors generated by Lombok.
 */
package com.evridex.flraPojo.getFlraRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetFlraRequest {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("userId")
    @Expose
    private String userId;

}
