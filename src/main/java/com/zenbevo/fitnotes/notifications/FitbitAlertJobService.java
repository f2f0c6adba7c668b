/*
 * Runs a note reminder as a scheduled job, the path the receiver takes when the foreground service
 * cannot be started. Each job launches one coroutine on a shared IO scope and records it by job
 * id, so that a stop from the scheduler can cancel just that delivery.
 */
package com.zenbevo.fitnotes.notifications;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.concurrent.ConcurrentHashMap;

import app.band.AlertJobRun;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

/**
 * Job that delivers a note reminder.
 */
public final class FitbitAlertJobService extends JobService {

    /**
     * The receiver adds noteId modulo 20000 to this base, which keeps these job ids in 50000 to
     * 69999.
     */
    static final int JOB_ID_BASE = 50_000;
    /**
     * The supervisor job keeps a failure in one delivery from cancelling any others running in
     * this scope.
     */
    private final CoroutineScope serviceScope =
                        CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    public final ConcurrentHashMap<Integer, Job> activeJobs = new ConcurrentHashMap<>();

    @Override
    public boolean onStartJob(JobParameters params) {
        long id = params.getExtras().getLong("extra_note_id", -1L);
        // Returning false tells the scheduler that no work is pending, so nothing is launched for
        // a missing or non-positive note id.
        if (id <= 0) return false;
        int jobId = params.getJobId();
        Job job = BuildersKt.launch(serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                    new AlertJobRun(this, id, jobId, params, null));
        activeJobs.put(jobId, job);
        // Returning true means the work carries on in the coroutine after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Job job = activeJobs.remove(params.getJobId());
        if (job != null) job.cancel(null);
        // Returning false asks the scheduler not to reschedule the stopped job.
        return false;
    }

    @Override
    public void onDestroy() {
        CoroutineScopeKt.cancel(serviceScope, null);
        super.onDestroy();
    }
}
