/*
 * Holds profile fields for a user as plain strings; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package com.dratezo.dvir.modals;

import lombok.Data;

@Data
public class UpdateProfileParam {
    private String id;
    private String firstName;
    private String lastName;
    private String mobile;
    private String phone;
    private String address1;
    private String address2;
    private String zipcode;
    private String city;
    private String state;
    private String country;
}
