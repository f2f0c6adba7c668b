// Stands in for kotlinx.coroutines' CoroutineScope(context) factory and CoroutineScope.cancel; hands on to kotlinx.coroutines.
package app.band

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException

object Scopes {
    @JvmStatic
    fun create(context: CoroutineContext): TaskScope = TaskScope(CoroutineScope(context).coroutineContext)

    @JvmStatic
    fun cancel(scope: TaskScope, cause: CancellationException?) = scope.cancel(cause)
}
