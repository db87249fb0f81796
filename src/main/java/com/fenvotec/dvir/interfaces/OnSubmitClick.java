package com.fenvotec.dvir.interfaces;

/**
 * Callback for a submit click, carrying the value entered or chosen in the dialog.
 */
public interface OnSubmitClick {
    void onSubmitButtonClick(String value);
}
