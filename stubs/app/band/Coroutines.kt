// Stands in for kotlinx.coroutines' launch builder (its compiled form with a default mask); hands on to kotlinx.coroutines.
package app.band

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object Coroutines {
    /** mask is the default mask: bit 0 set, context takes its default, the empty context; start is always the default. */
    @JvmStatic
    fun launch(scope: TaskScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): LaunchedTask =
        LaunchedTask(scope.launch(if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context, block = block))
}
