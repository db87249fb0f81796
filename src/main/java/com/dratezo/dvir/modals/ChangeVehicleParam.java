/*
 * Carries a user id, vehicle id and vehicle flag as Lombok-accessed string fields.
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
public class ChangeVehicleParam {
    String userId,vehicleId,vehicleFlag;
}
