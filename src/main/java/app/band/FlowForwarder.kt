/*
 * Suspend lambda that reads the owner's handler when run and calls it with the scope and
 * PackedLong(delayMillis).
 */
package app.band

import kotlinx.coroutines.CoroutineScope

class FlowForwarder(
    private val owner: ForwardTarget,
    private val delayMillis: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(requirements: CoroutineScope) {
        val handler = owner.handler
        handler(requirements, PackedLong(delayMillis))
    }
}
