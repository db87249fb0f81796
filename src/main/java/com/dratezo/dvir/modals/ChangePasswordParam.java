/*
 * Carries the old password, new password and id for a password change.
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
public class ChangePasswordParam {
    String oldPassword,password,id;
}
