/*
 * Delivers one note reminder as a foreground service. It creates the reminder and delivery
 * notification channels, shows a low-priority ongoing notification, and tries to enter the
 * foreground with the connected-device type. It then launches the delivery coroutine, passing
 * along whether promotion succeeded and the startId. The coroutine scope lives as long as the
 * service and is cancelled in onDestroy.
 */
package com.zenbevo.fitnotes.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import com.zenbevo.fitnotes.R;

import app.band.ForegroundAlertRun;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Foreground service that delivers a note reminder to the Fitbit band.
 */
public final class FitbitAlertService extends Service {

    private final CoroutineScope serviceScope =
                        CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, and that case is treated
        // like a missing id.
        long id = intent != null ? intent.getLongExtra("extra_note_id", -1L) : -1L;
        if (id <= 0) {
            // Passing startId makes stopSelf take effect only if no later start command has
            // arrived, so a valid delivery still in progress keeps the service alive.
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        boolean promoted = false;
        Context applicationContext = getApplicationContext();
        Object systemService = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager nm = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
        // The channels are created on every start. Creating a channel that already exists does not
        // change the importance the user has set for it.
        if (nm != null) {
            // The reminder channel does not vibrate the phone.
            NotificationChannel reminders =
                new NotificationChannel("fitnotes_note_alerts", "Note Reminders", NotificationManager.IMPORTANCE_HIGH);
            reminders.setDescription("Scheduled note reminders paired with Fitbit vibration alerts");
            reminders.enableVibration(false);
            NotificationChannel delivery =
                new NotificationChannel("fitnotes_ble_delivery", "Band Vibration Delivery", NotificationManager.IMPORTANCE_LOW);
            delivery.setDescription("Shown briefly while sending a vibration to your Fitbit band");
            delivery.setShowBadge(false);

            nm.createNotificationChannel(reminders);
            nm.createNotificationChannel(delivery);
        }

        // The notification must name the delivery channel created above, so the two channel ids
        // have to stay the same.
        Notification notification = new NotificationCompat.Builder(applicationContext, "fitnotes_ble_delivery")
                .setSmallIcon(R.drawable.ic_stat_fitnotes)
                .setColor(0xFF0E6E6E)
                .setContentTitle("Sending buzz to Fitbit")
                .setContentText(StringsKt.isBlank("Sending reminder to your Fitbit Air…") ? "Delivering your scheduled reminder…" : "Sending reminder to your Fitbit Air…")
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
        // If entering the foreground throws, for example because the system refuses it, the
        // reminder is still sent and the coroutine is told it was not promoted.
        try {
            // API 29 added startForeground with a service type, and API 34 requires one;
            // ServiceCompat takes those paths.
            ServiceCompat.startForeground(this, 41_001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
            promoted = true;
        } catch (Throwable tr) {
            // not promoted to the foreground
        }

        // The coroutine receives promoted and startId, so it can finish the work according to how
        // the service was started.
        BuildersKt.launch(serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                 new ForegroundAlertRun(this, id, promoted, startId, null));
        // START_NOT_STICKY means a service killed mid-delivery is not recreated with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancelling the scope stops any delivery still running when the service is destroyed.
        CoroutineScopeKt.cancel(serviceScope, null);
        super.onDestroy();
    }
}
