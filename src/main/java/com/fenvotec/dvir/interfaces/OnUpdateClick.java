package com.fenvotec.dvir.interfaces;

/**
 * Callback for an update submit, carrying two remarks and a persist key.
 */
public interface OnUpdateClick {
    void onSubmitButtonClick(String remark1, String remark2, String persistKey);
}
