// Stands in for kotlinx.coroutines.SupervisorJob(parent) as a context: a job whose children fail alone; hands on to kotlinx.coroutines.
package app.band

import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class RootJob(parent: Job?) : CoroutineContext by SupervisorJob(parent)
