/*
 * Lombok-generated data holder for the email, password and token of a password update.
 */
package com.dratezo.dvir.modals;

import lombok.Data;

@Data
public class UpdatePasswordParam {
    private String email;
    private String password;
    private String token;
}
