/*
 * Lombok data holder for a user id, a record id and the client's time zone.
 */
package com.dratezo.dvir.modals;

import lombok.Data;

@Data
public class GetDvirByIdParam {

    String userId;
    String id;
    String clientTimeZone;
}
