/*
 * Posts push notifications on a single channel through a fluent Builder. with(context) starts a
 * Builder, and the setters store the title, text, large icon, tag and tap intent. send() then
 * makes sure the channel exists, builds the notification and posts it. getPendingIntentRequestCode
 * hands out increasing request codes stored in preferences, for callers to use when creating the
 * contentIntent.
 */
package cn.drabevex.easyandroid.util.system;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.PreferencesUtils;

public class PushNotificationUtils {
    /**
     * Every notification from send() goes to this one channel.
     */
    private static final String CHANNEL_ID = "push";

    /**
     * Whether this app may show notifications (the package name argument is not needed for that).
     */
    public static boolean areNotificationsEnabled(Context context, String packageName) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * A new request code on each call, kept across restarts, so a PendingIntent never reuses the
     * extras of an earlier notification's.
     */
    public static synchronized int getPendingIntentRequestCode(Context context) {
        // The stored counter starts at 0, so the first call returns 1, the next 2, and so on.
        int code = PreferencesUtils.get(context, "push_pending_intent_request_code", 0) + 1;
        // Writing back before returning is what makes the next call, even after a restart, return
        // a larger code. Static synchronized keeps the read and write together for concurrent
        // callers in this process.
        PreferencesUtils.set(context, "push_pending_intent_request_code", code);
        return code;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String tag;
        private Bitmap largeIcon;
        private CharSequence contentTitle;
        private CharSequence contentText;
        private PendingIntent contentIntent;

        Builder(Context context) {
            // The application context is kept, so the Builder does not hold on to an activity.
            this.context = context.getApplicationContext();
        }

        /**
         * A notification posted with the same tag replaces the earlier one.
         */
        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * A wide image (more than 1.5 times as wide as high) is also shown as the big picture.
         */
        public Builder largeIcon(Bitmap largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public Builder contentTitle(CharSequence contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder contentText(CharSequence contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder contentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public void send() {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            // Creating the channel on each send makes sure it exists before notify. For a channel
            // that already exists, the call only updates its name and leaves the user's settings
            // alone.
            manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                    .setName(context.getString(R.string.push_notification_channel)).build());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
                // Example: 300x180 gives 300 > 270, so the big-picture style is used. 300x200
                // gives 300 > 300, which is false, so only the large icon shows.
                if (largeIcon.getWidth() > largeIcon.getHeight() * 1.5) {
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(largeIcon));
                }
            }
            // The id is always 1, so only the tag tells notifications apart. Two sends with the
            // same tag, or both with a null tag, leave only the later one shown.
            manager.notify(tag, 1, builder.build());
        }
    }
}
