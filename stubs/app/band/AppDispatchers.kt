// Stands in for kotlinx.coroutines.Dispatchers; hands on to kotlinx.coroutines.
package app.band

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object AppDispatchers {
    @JvmField
    val IO: CoroutineDispatcher = Dispatchers.IO
}
