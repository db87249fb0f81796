/*
 * Callback that delivers a Location once one has been obtained.
 */
package com.fenvotec.dvir.interfaces;

import android.location.Location;

public interface OnGetResult {
    void gotLocation(Location location);
}
