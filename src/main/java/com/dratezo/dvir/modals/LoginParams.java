/*
 * Login request fields; Lombok @Data generates accessors, equality and toString.
 */
package com.dratezo.dvir.modals;

import lombok.Data;

@Data
public class LoginParams {
    String email;
    String password;
    String appVersion;
}
