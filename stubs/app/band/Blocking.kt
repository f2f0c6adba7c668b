// Stands in for kotlinx.coroutines.runBlocking; hands on to kotlinx.coroutines.
package app.band

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.CoroutineContext

object Blocking {
    @JvmStatic
    fun <T> run(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = runBlocking(context, block)
}
