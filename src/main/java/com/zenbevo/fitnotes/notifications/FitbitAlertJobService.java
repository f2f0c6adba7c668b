package com.zenbevo.fitnotes.notifications;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.concurrent.ConcurrentHashMap;

import app.band.AlertJobCompanion;
import app.band.AlertJobRun;
import app.band.AppDispatchers;
import app.band.Coroutines;
import app.band.CoroutineContexts;
import app.band.LaunchedTask;
import app.band.RootJob;
import app.band.Scopes;
import app.band.Task;
import app.band.TaskScope;

/**
 * Job that delivers a note reminder.
 */
public final class FitbitAlertJobService extends JobService {

    private static final int JOB_ID_BASE = 50_000;
    public static final AlertJobCompanion Companion = new AlertJobCompanion();
    private final TaskScope serviceScope =
                        Scopes.create(CoroutineContexts.plus(new RootJob(null), AppDispatchers.IO));
    public final ConcurrentHashMap<Integer, Task> activeJobs = new ConcurrentHashMap<>();

    @Override
    public boolean onStartJob(JobParameters params) {
        long id = params.getExtras().getLong("extra_note_id", -1L);
        // No note id, or a non-positive one: returning false tells the system there is no work in
        // progress.
        if (id <= 0) return false;
        int jobId = params.getJobId();
        LaunchedTask job = Coroutines.launch(serviceScope, null,
                                    new AlertJobRun(this, id, jobId, params, null), 3);
        // The run is stored under its job id so onStopJob can cancel it.
        activeJobs.put(Integer.valueOf(jobId), job);
        // true keeps the job open after return while the launched run works; the run is given
        // params.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Task job = activeJobs.remove(Integer.valueOf(params.getJobId()));
        if (job != null) job.cancel(null);
        // false: a stopped reminder job is not rescheduled.
        return false;
    }

    @Override
    public void onDestroy() {
        // Runs still going when the service ends are cancelled with the scope.
        Scopes.cancel(serviceScope, null);
        super.onDestroy();
    }
}
