package com.fenvotec.dvir.interfaces;

/**
 * Callback that passes the list position of the selected image.
 */
public interface OnImageSelectListener {
    void onImageSelect(int pos);
}
