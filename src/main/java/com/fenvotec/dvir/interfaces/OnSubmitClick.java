package com.fenvotec.dvir.interfaces;

/**
 * Callback for a submit click, carrying the post-trip status as a string.
 */
public interface OnSubmitClick {
    void onSubmitButtonClick(String postTripStatus);
}
