package com.fenvotec.dvir.interfaces;

/**
 * Callback that passes the view id of the selected image.
 */
public interface OnImageSelectListener {
    void onImageSelect(int viewId);
}
