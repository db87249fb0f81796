/*
 * Bundles a list of ids, a user id, a recipients string and the client time zone.
 */
package com.dratezo.dvir.modals;

import java.util.ArrayList;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
@EqualsAndHashCode
public class EmailPDFParams {
    private ArrayList<String> ids;
    private String userId;
    private String recipients;
    String clientTimeZone;
}
