package com.zenbevo.fitnotes.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zenbevo.fitnotes.R;

import app.band.AlertCompanion;
import app.band.AppDispatchers;
import app.band.Coroutines;
import app.band.CoroutineContexts;
import app.band.ForegroundAlertRun;
import app.band.ForegroundCompat;
import app.band.NotificationBuilder;
import app.band.RootJob;
import app.band.Scopes;
import app.band.StringChecks;
import app.band.TaskScope;

/**
 * Foreground service that delivers a note reminder to the Fitbit band.
 */
public final class FitbitAlertService extends Service {

    public static final AlertCompanion Companion = new AlertCompanion();

    private final TaskScope serviceScope =
                        Scopes.create(CoroutineContexts.plus(new RootJob(null), AppDispatchers.IO));

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a non-positive id has nothing to deliver; stopSelf(startId) ends only
        // this start request.
        long id = intent != null ? intent.getLongExtra("extra_note_id", -1L) : -1L;
        if (id <= 0) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        boolean promoted = false;
        Context applicationContext = getApplicationContext();
        Object systemService = applicationContext.getSystemService("notification");
        NotificationManager nm = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
        if (nm != null) {
            // Importance 4 is IMPORTANCE_HIGH and 2 is IMPORTANCE_LOW; the reminder channel does
            // not vibrate the phone.
            NotificationChannel channel1 =
                new NotificationChannel("fitnotes_note_alerts", "Note Reminders", 4);
            channel1.setDescription("Scheduled note reminders paired with Fitbit vibration alerts");
            NotificationChannel t = channel1;
            t.enableVibration(false);
            NotificationChannel channel =
                new NotificationChannel("fitnotes_ble_delivery", "Band Vibration Delivery", 2);
            channel.setDescription("Shown briefly while sending a vibration to your Fitbit band");
            NotificationChannel t1 = channel;
            t1.setShowBadge(false);

            // Creating a channel that already exists changes nothing but its name and description,
            // so this is safe on every start.
            nm.createNotificationChannel(t);
            nm.createNotificationChannel(t1);
        }

        NotificationBuilder b = new NotificationBuilder(applicationContext, "fitnotes_ble_delivery");
        b.notification.icon = R.drawable.ic_stat_fitnotes;
        b.color = -15831442;
        b.contentTitle = NotificationBuilder.limit("Sending buzz to Fitbit");
        b.contentText = NotificationBuilder.limit(StringChecks.isBlank("Sending reminder to your Fitbit Air…") ? "Delivering your scheduled reminder…" : "Sending reminder to your Fitbit Air…");
        b.setFlags(2);
        b.ongoing = true;
        b.priority = -1;
        Notification notification = b.build();
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // API 29 added startForeground with a service type, and API 34 requires one; the
            // compat helpers take those paths.
            if (sdkInt >= 29) {
                if (sdkInt >= 34) {
                    ForegroundCompat.start34(this, notification);
                } else if (sdkInt >= 29) {
                    ForegroundCompat.start29(this, notification);
                } else {
                    startForeground(41_001, notification);
                }
            } else {
                startForeground(41_001, notification);
            }
            // Set only when promotion did not throw. On API 31 and up a background start can
            // throw; promoted then stays false, and delivery still runs.
            promoted = true;
        } catch (Throwable tr) {
            // not promoted to the foreground
        }

        // The run receives promoted and startId. START_NOT_STICKY keeps the system from recreating
        // the service after it is killed.
        Coroutines.launch(serviceScope, null,
                                 new ForegroundAlertRun(this, id, promoted, startId, null), 3);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Scopes.cancel(serviceScope, null);
        super.onDestroy();
    }
}
