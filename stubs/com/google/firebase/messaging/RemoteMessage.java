// Plain stand-in (part of stubs/) for Firebase Cloud Messaging, which these machines lack.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its sender, its data payload and, when it has one, its notification payload.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final String from;
        private final Map<String, String> data = new HashMap<>();
        private String notificationBody;

        public Builder(String from) {
            this.from = from;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setNotificationBody(String body) {
            notificationBody = body;
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(from, new HashMap<>(data),
                    notificationBody == null ? null : new Notification(notificationBody));
        }
    }
}
