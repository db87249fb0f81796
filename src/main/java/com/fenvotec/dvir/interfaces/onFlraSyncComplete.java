/*
 * Callback signalling a finished Flra sync and whether the next step follows.
 */
package com.fenvotec.dvir.interfaces;

public interface onFlraSyncComplete {
    void onFlraSyncComplete(boolean isNextStep);
}
