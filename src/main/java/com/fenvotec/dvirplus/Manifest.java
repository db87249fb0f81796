/*
 * Holds one permission name string as a nested static constant.
 */
package com.fenvotec.dvirplus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dvir.application.permission.C2D_MESSAGE";
    }
}
