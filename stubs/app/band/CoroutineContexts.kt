// Stands in for kotlin.coroutines.CoroutineContext.plus; hands on to kotlin-stdlib.
package app.band

import kotlin.coroutines.CoroutineContext

object CoroutineContexts {
    @JvmStatic
    fun plus(first: CoroutineContext, second: CoroutineContext): CoroutineContext = first + second
}
