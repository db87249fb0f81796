/*
 * Lombok data holder with a single package-private id string.
 */
package com.dratezo.dvir.modals;

import lombok.Data;

@Data
public class GetMechanicsParam {

    String id;
}
