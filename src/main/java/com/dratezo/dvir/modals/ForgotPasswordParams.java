/*
 * Holds the single email field, with Lombok-generated accessors, equality and toString.
 */
package com.dratezo.dvir.modals;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
@EqualsAndHashCode
public class ForgotPasswordParams {
    String email;
}
