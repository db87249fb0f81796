package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Body of /user/profileData and /user/logout: the user id.
 */
@Data
public class GetProfileParam {

    @Expose
    @SerializedName("id")
    private String id;
}
