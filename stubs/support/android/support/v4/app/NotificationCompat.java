/*
 * Stand-in for the Android support library's NotificationCompat.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the Android support library's NotificationCompat. Its Builder is a framework
 * Notification.Builder posting to one low-importance channel, which it creates when needed.
 */
public class NotificationCompat {

    /** Notification.Builder whose setters that the app calls chain as this Builder. */
    public static class Builder extends Notification.Builder {

        private static final String CHANNEL_ID = "default";

        public Builder(Context context) {
            // Every builder creates or refreshes the one shared channel, while the support
            // Builder(Context) creates no channel and leaves the channel id unset.
            super(context, channel(context));
        }

        private static String channel(Context context) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_LOW));
            return CHANNEL_ID;
        }

        @Override
        public Builder setContentTitle(CharSequence title) {
            super.setContentTitle(title);
            return this;
        }

        @Override
        public Builder setContentText(CharSequence text) {
            super.setContentText(text);
            return this;
        }

        /** Shown for apps targeting below API 24, as this one does. */
        @Override
        public Builder setContentInfo(CharSequence info) {
            super.setContentInfo(info);
            return this;
        }

        @Override
        public Builder setTicker(CharSequence ticker) {
            super.setTicker(ticker);
            return this;
        }

        @Override
        public Builder setSmallIcon(int icon) {
            super.setSmallIcon(icon);
            return this;
        }

        @Override
        public Builder setAutoCancel(boolean autoCancel) {
            super.setAutoCancel(autoCancel);
            return this;
        }

        @Override
        public Builder setContentIntent(PendingIntent intent) {
            super.setContentIntent(intent);
            return this;
        }

        @Override
        public Builder setProgress(int max, int progress, boolean indeterminate) {
            super.setProgress(max, progress, indeterminate);
            return this;
        }
    }
}
