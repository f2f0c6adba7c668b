// Stands in for androidx.core's NotificationCompat.Builder (its fields, setFlag, limitCharSequenceLength); builds through the platform's Notification.Builder.
package app.band;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilder {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    private final Context context;
    private final String channelId;
    /** Carries the small icon and the flags into the built notification. */
    public final Notification notification = new Notification();
    public int color;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public boolean ongoing;
    public int priority;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Cuts text to the length a notification keeps. */
    public static CharSequence limit(CharSequence text) {
        if (text == null || text.length() <= MAX_CHARSEQUENCE_LENGTH) return text;
        return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
    }

    public void setFlags(int flags) {
        notification.flags |= flags;
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        Notification built = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setColor(color)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setOngoing(ongoing)
                .setPriority(priority)
                .build();
        built.flags |= notification.flags;
        return built;
    }
}
