/*
 * Holds five account Strings; Lombok's @Data generates accessors such as getEmailID.
 */
package com.dratezo.dvir.modals;

import lombok.Data;

@Data
public class UserAccount {
    String EmailID;
    String FirstName;
    String LastName;
    String Password;
    String Address;

}
