/*
 * Emits one event for the request to the owner's sink, chosen by variant. Variants 0 and 1 send
 * RequestDone, 2 sends the request itself, and any other value sends RequestCancel.
 */
package app.band

import kotlinx.coroutines.CoroutineScope

class StateFlowRunner(
    private val repository: RequestOwner,
    private val request: Request,
    private val variant: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        when (variant) {
            0.toByte(), 1.toByte() -> {
                // The sink is read when the runner is invoked, and a null sink drops the event
                // without error.
                val sink = repository.sink
                if (sink != null) {
                    val event = RequestDone(request)
                    sink.emit(event)
                }
            }
            2.toByte() -> {
                val sink = repository.sink
                if (sink != null) {
                    val event = request
                    sink.emit(event)
                }
            }
            else -> {
                val sink = repository.sink
                if (sink != null) {
                    val event = RequestCancel(request)
                    sink.emit(event)
                }
            }
        }
    }
}
