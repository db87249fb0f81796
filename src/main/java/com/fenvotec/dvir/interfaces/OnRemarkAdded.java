package com.fenvotec.dvir.interfaces;

/**
 * Callback for a submitted remark dialog, carrying the remarks and the chosen major and minor defects.
 */
public interface OnRemarkAdded {
    void onSubmitButtonClick(String remarks, String majorDefects, String minorDefects);
}
