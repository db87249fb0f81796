/*
 * Status reply mapped by Gson from JSON keys; Lombok @Data adds accessors, equals, hashCode and
 * toString.
 */
package com.evridex.flraPojo.sendFlra;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Response {

    /**
     * Boxed Integer, so a reply without a code leaves it null.
     */
    @SerializedName("code")
    @Expose
    public Integer code;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("methodName")
    @Expose
    public String methodName;

}
