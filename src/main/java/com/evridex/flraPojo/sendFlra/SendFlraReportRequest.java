/*
 * Report request naming assessment ids, a user and recipients, mapped by Gson under the listed
 * keys, with Lombok accessors.
 */
package com.evridex.flraPojo.sendFlra;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class SendFlraReportRequest {

    @SerializedName("assessmentIds")
    @Expose
    public List<String> assessmentIds = null;
    @SerializedName("userId")
    @Expose
    public String userId;
    @SerializedName("recipients")
    @Expose
    public String recipients;

    @SerializedName("clientTimeZone")
    @Expose
    String clientTimeZone;
    @SerializedName("timeZone")
    @Expose
    String timeZone;
}
