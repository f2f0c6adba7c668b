package app.band

import android.app.Service
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * FitbitAlertService's run: delivers the reminder, then leaves the foreground and stops this start
 * request. The last argument is a compiled suspend lambda's placeholder and is not used.
 */
class ForegroundAlertRun(
    private val service: Service,
    private val noteId: Long,
    private val promoted: Boolean,
    private val startId: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            ReminderWork.deliver(service, noteId)
        } finally {
            if (promoted) service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            service.stopSelf(startId)
        }
    }
}
