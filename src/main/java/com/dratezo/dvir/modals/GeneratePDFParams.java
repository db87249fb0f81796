/*
 * Carries the values sent to generate a PDF: an id, a user id and the client time zone.
 */
package com.dratezo.dvir.modals;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class GeneratePDFParams {
    @Getter
    @Setter
    String id;
    @Getter
    @Setter
    String userId;
    @Getter
    @Setter
    String clientTimeZone;
}
