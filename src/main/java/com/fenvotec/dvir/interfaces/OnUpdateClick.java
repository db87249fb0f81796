package com.fenvotec.dvir.interfaces;

/**
 * Callback for the password update submit, carrying the token, the e-mail id and the new password.
 */
public interface OnUpdateClick {
    void onSubmitButtonClick(String token, String email, String password);
}
