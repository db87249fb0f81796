/*
 * Carries user and vehicle ids for a checklist request; Lombok adds accessors.
 */
package com.dratezo.dvir.modals;

import lombok.Data;

@Data
public class GetCheckListParam {
    String userId;
    String vehicleId;
}
