package app.band

import android.app.job.JobParameters
import com.zenbevo.fitnotes.notifications.FitbitAlertJobService
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * FitbitAlertJobService's run: delivers the reminder, then forgets the run and finishes the job
 * without a retry. The last argument is a compiled suspend lambda's placeholder and is not used.
 */
class AlertJobRun(
    private val service: FitbitAlertJobService,
    private val noteId: Long,
    private val jobId: Int,
    private val params: JobParameters,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            ReminderWork.deliver(service, noteId)
        } finally {
            service.activeJobs.remove(jobId)
            service.jobFinished(params, false)
        }
    }
}
