// Stands in for androidx.core ServiceCompat's per-API startForeground helpers (API 29 and 34); hands on to the platform.
package app.band;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public final class ForegroundCompat {
    /** The id of FitbitAlertService's foreground notification. */
    public static final int NOTIFICATION_ID = 41_001;

    private ForegroundCompat() {}

    public static void start34(Service service, Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }

    public static void start29(Service service, Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }
}
