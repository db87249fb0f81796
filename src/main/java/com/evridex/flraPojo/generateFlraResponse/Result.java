/*
 * Payload for one generated record, holding an id, userId, two long date values, a flag, and a PDF
 * name and url.
 */
package com.evridex.flraPojo.generateFlraResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Result {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("date")
    @Expose
    public long date;
    /**
     * The JSON key must match this spelling exactly; missing keys leave the flag false and the
     * long dates at 0.
     */
    @SerializedName("unsualTasksPerformed")
    @Expose
    public boolean unsualTasksPerformed;
    @SerializedName("userId")
    @Expose
    public String userId;
    @SerializedName("createdDate")
    @Expose
    public long createdDate;
    @SerializedName("pdfName")
    @Expose
    public String pdfName;
    @SerializedName("url")
    @Expose
    public String url;

}
