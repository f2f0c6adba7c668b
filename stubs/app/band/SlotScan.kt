// Stands in for the UI toolkit's flow collector of scanned values and the cursor that marks the slot being visited.
package app.band

fun interface SlotSink {
    suspend fun accept(value: Any?)
}

class SlotCursor {
    /** The slot last visited, -1 before any. */
    var current = -1
}
