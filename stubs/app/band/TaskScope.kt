// Stands in for kotlinx.coroutines.CoroutineScope: a scope over the context it is given.
package app.band

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class TaskScope(override val coroutineContext: CoroutineContext) : CoroutineScope
