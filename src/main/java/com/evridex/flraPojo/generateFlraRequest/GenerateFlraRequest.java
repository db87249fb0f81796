/*
 * Plain request holder of four strings; Lombok's @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.evridex.flraPojo.generateFlraRequest;

import lombok.Data;

@Data
public class GenerateFlraRequest {

    String id;
    String userId;
    String clientTimeZone;
    String timeZone;
}
