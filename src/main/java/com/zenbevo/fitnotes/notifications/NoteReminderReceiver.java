/*
 * Handles system broadcasts that require the reminder schedule to be rebuilt, and handles the
 * app's own reminder alarm. Rescheduling runs on a new thread under goAsync. A fired reminder goes
 * first to the foreground alert service. If that start is refused, it goes to a job, expedited
 * when the API allows and otherwise with a zero deadline. As a last resort it runs inline on a
 * background thread. A delivered flag carries the result from one fallback to the next, so each
 * reminder is handed to exactly one path.
 */
package com.zenbevo.fitnotes.notifications;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.core.content.ContextCompat;

import app.band.ReminderScheduler;
import app.band.ReminderWork;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Re-arms reminders after boot, time or time-zone changes, package replacement
 * or a change in exact-alarm access, and hands fired reminders on for delivery:
 * to the foreground alert service, else to a job, else on a background thread.
 */
public final class NoteReminderReceiver extends BroadcastReceiver {

    /**
     * runBlocking holds this worker thread until the reminder work completes, and the finally
     * block always finishes the pending broadcast, even if the work fails.
     */
    private static void deliverInline(PendingResult result, Context context, long noteId) {
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new ReminderWork(context, noteId, null, (byte) 0));
        } catch (InterruptedException e) {
            // Only an interrupt of this thread ends the wait early; the reminder is then dropped.
            Thread.currentThread().interrupt();
        } finally {
            result.finish();
        }
    }

    /**
     * The finally block releases the pending broadcast even when rescheduling throws.
     */
    private static void reschedule(Context context, PendingResult result) {
        try {
            ReminderScheduler.rescheduleAll(context);
        } finally {
            result.finish();
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        String action = intent.getAction();
        final Context appContext = context.getApplicationContext();
        switch (action) {
            case AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED:
            case Intent.ACTION_TIMEZONE_CHANGED:
            case Intent.ACTION_TIME_CHANGED:
            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                // goAsync keeps the broadcast alive after onReceive returns, and the thread keeps
                // rescheduling off the main thread.
                final PendingResult result = goAsync();
                new Thread(() -> reschedule(appContext, result)).start();
                break;
            case "com.example.fitnotes.ACTION_NOTE_REMINDER": {
                final long noteId = intent.getLongExtra("extra_note_id", -1L);
                // A missing or non-positive note id does nothing at all.
                if (noteId > 0) {
                    boolean delivered = false;
                    Context serviceContext = appContext.getApplicationContext();
                    Intent serviceIntent = new Intent(serviceContext, FitbitAlertService.class);
                    serviceIntent.putExtra("extra_note_id", noteId);
                    // Before API 31, BLUETOOTH_CONNECT is not a runtime permission; without it the
                    // service is skipped and a job is tried.
                    if (Build.VERSION.SDK_INT < 31
                            || ContextCompat.checkSelfPermission(serviceContext, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // Starting a foreground service can throw, for example when the system
                            // forbids starting one from the background; delivered then stays
                            // false.
                            serviceContext.startForegroundService(serviceIntent);
                            delivered = true;
                        } catch (Throwable e) {
                            // fall back to a job
                        }
                    }
                    if (!delivered) {
                        Context jobContext = serviceContext.getApplicationContext();
                        Object systemService = jobContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        JobScheduler scheduler = systemService instanceof JobScheduler ? (JobScheduler) systemService : null;
                        if (scheduler != null) {
                            ComponentName name = new ComponentName(jobContext, FitbitAlertJobService.class);
                            // For example, note 123456 gives 123456 % 20000 = 3456, so the job id
                            // is 53456.
                            int jobId = (int) (noteId % 20000L) + FitbitAlertJobService.JOB_ID_BASE;
                            PersistableBundle bundle = new PersistableBundle();
                            bundle.putLong("extra_note_id", noteId);
                            // Expedited jobs exist from API 31.
                            if (Build.VERSION.SDK_INT >= 31) {
                                try {
                                    // An expedited job can be rejected or throw, for example when
                                    // the quota is used up; the plain job below is then tried.
                                    delivered = scheduler.schedule(new JobInfo.Builder(jobId, name)
                                            .setExtras(bundle).setExpedited(true).build()) == JobScheduler.RESULT_SUCCESS;
                                } catch (Throwable e) {
                                    delivered = false;
                                }
                            }
                            if (!delivered) {
                                try {
                                    // A zero override deadline lets the job run as soon as
                                    // possible without waiting for any constraints.
                                    delivered = scheduler.schedule(new JobInfo.Builder(jobId, name)
                                            .setExtras(bundle).setOverrideDeadline(0L).build()) == JobScheduler.RESULT_SUCCESS;
                                } catch (Throwable e) {
                                    delivered = false;
                                }
                            }
                        }
                    }
                    // This path is reached if the service was refused and no job could be
                    // scheduled, including when no job scheduler is available.
                    if (!delivered) {
                        final PendingResult pending = goAsync();
                        new Thread(() -> deliverInline(pending, appContext, noteId)).start();
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
