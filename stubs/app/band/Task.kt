// Stands in for kotlinx.coroutines.Job as its callers use it: cancel; hands on to kotlinx.coroutines.
package app.band

import kotlinx.coroutines.Job
import kotlin.coroutines.cancellation.CancellationException

open class Task(private val job: Job) {
    fun cancel(cause: CancellationException?) = job.cancel(cause)
}
