package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * One entry of the characteristics array sent by /dvir/add and /dvir/update.
 */
@Data
public class VehicleCharacteristicParam {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Boxed so Lombok names the getter getValue(); callers unbox it in conditions, so it must be
     * set before it is read.
     */
    @Expose
    @SerializedName("value")
    private Boolean value;

    /**
     * Selected major defect names joined with ";". Null (omitted from the JSON) until set.
     */
    @Expose
    @SerializedName("characteristicMajorDefects")
    private String characteristicMajorDefects;

    /**
     * Selected minor defect names joined with ";". Null (omitted from the JSON) until set.
     */
    @Expose
    @SerializedName("characteristicMinorDefects")
    private String characteristicMinorDefects;
}
