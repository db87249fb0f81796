/*
 * Declares an enum with no constants, so it has no instances.
 */
package com.fenvotec.dvir.views;

public enum T {
   ;
}
