// Plain stand-in for the Firebase client library (firebase-iid), not the real one: no push service
// can be had here. It only provides what the app calls, and it never throws.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** No registration token is ever issued here: null, as the real client returns before one exists. */
    public String getToken() {
        return null;
    }
}
