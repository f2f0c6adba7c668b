// Stands in for the UI toolkit's forwarding target, whose handler gets a scope and a packed long.
package app.band

import kotlinx.coroutines.CoroutineScope

class ForwardTarget(var handler: suspend (CoroutineScope, PackedLong) -> Unit)

@JvmInline
value class PackedLong(val value: Long)
