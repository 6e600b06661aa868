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

    /** Notification.Builder with the obfuscated setters the app calls; they all chain. */
    public static class Builder extends Notification.Builder {

        private static final String CHANNEL_ID = "default";

        public Builder(Context context) {
            super(context, channel(context));
        }

        private static String channel(Context context) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_LOW));
            return CHANNEL_ID;
        }

        /** setContentTitle. */
        public Builder a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        /** setContentText. */
        public Builder b(CharSequence text) {
            setContentText(text);
            return this;
        }

        /** setContentInfo (shown for apps targeting below API 24, as this one does). */
        public Builder c(CharSequence info) {
            setContentInfo(info);
            return this;
        }

        /** setTicker. */
        public Builder d(CharSequence ticker) {
            setTicker(ticker);
            return this;
        }

        /** setSmallIcon. */
        public Builder a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        /** setAutoCancel. */
        public Builder a(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        /** setContentIntent. */
        public Builder a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        @Override
        public Builder setProgress(int max, int progress, boolean indeterminate) {
            super.setProgress(max, progress, indeterminate);
            return this;
        }

        /** setProgress. */
        public Builder a(int max, int progress, boolean indeterminate) {
            return setProgress(max, progress, indeterminate);
        }

        /** build(). */
        public Notification a() {
            return build();
        }
    }
}
