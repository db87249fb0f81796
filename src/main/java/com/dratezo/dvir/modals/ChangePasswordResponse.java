/*
 * Wraps the reply to a password change in a nested object with a numeric code, status, message and
 * method name.
 */
package com.dratezo.dvir.modals;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class ChangePasswordResponse {
    Response response;

    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    public class Response {
        int code;
        String status,message,methodName;
    }

}
