/*
 * Holds the form values for registering a mechanic, sent as the JSON request body; Gson writes
 * each field under the key in its @SerializedName annotation. Every field is a String, so values
 * such as the mobile number travel as text, and Lombok's @Data supplies the accessors.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Body of /user/registerMechanic. id is the registering user's id, not the mechanic's.
 */
@Data
public class RegisterMechanicParam {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("address1")
    @Expose
    private String address1;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("country")
    @Expose
    private String country;
}
