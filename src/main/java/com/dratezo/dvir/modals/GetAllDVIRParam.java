/*
 * Request values for fetching DVIR entries by user and vehicle, with a result limit that is a
 * primitive int and so defaults to zero.
 */
package com.dratezo.dvir.modals;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class GetAllDVIRParam {
    @Getter
    @Setter
    String userId;
    @Getter
    @Setter
    String vehicleId;
    @Getter
    @Setter
    int maxResultCount;
    @Getter
    @Setter
    String clientTimeZone;
}
