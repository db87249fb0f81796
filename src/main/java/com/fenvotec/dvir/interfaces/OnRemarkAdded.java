package com.fenvotec.dvir.interfaces;

/**
 * Callback for submitting two remarks for the article with the given id.
 */
public interface OnRemarkAdded {
    void onSubmitButtonClick(String articleId, String remark1, String remark2);
}
