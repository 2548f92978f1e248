// Plain stand-in (part of stubs/) for Firebase Instance ID, which these machines lack.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The device's token, made on this device when first asked for.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
