/*
 * Callback signalling a finished sync and whether the next step should follow.
 */
package com.fenvotec.dvir.interfaces;

public interface OnSyncComplete {
    void onSyncComplete(boolean isNextStep);
}
