// Stand-in for Firebase Cloud Messaging (firebase-messaging): a push message as its service hands it on.
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {
    private final String from;
    private final long sentTime;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Firebase builds a message from a Bundle; this stub takes sender, time, data and notification
     * directly.
     */
    public RemoteMessage(String from, long sentTime, Map<String, String> data, Notification notification) {
        this.from = from;
        this.sentTime = sentTime;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public long getSentTime() {
        return sentTime;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
