// Plain stand-in (part of stubs/) for Firebase Cloud Messaging, which these machines lack.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the topics this device subscribed to in memory.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
