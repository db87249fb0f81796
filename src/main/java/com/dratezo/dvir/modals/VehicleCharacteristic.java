/*
 * Describes one named item with an id, a Boolean value and lists of major and minor defect
 * strings, bound to JSON keys by SerializedName.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class VehicleCharacteristic {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Boxed, so this can be null as well as true or false.
     */
    @Expose
    @SerializedName("value")
    private Boolean value;

    @Expose
    @SerializedName("majorDefects")
    private List<String> majorDefects;

    @Expose
    @SerializedName("minorDefects")
    private List<String> minorDefects;

    /**
     * Unlike the fields above, these two lists have no Gson annotations.
     */
    private List<String> selcetedMajorDefects;

    private List<String> selcetedMinorDefects;
}
