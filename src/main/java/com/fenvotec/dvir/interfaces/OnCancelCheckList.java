/*
 * Callback invoked when the cancel action on a checklist is clicked.
 */
package com.fenvotec.dvir.interfaces;

public interface OnCancelCheckList {
    void onCancelClick();
}
