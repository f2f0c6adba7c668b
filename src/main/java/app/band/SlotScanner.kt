/*
 * Scans the control words of the table's map and passes each occupied slot's value to the sink.
 * Before each call it stores the slot index in output.current.
 */
package app.band

class SlotScanner(
    private val table: SlotCollection,
    private val output: SlotCursor,
) : suspend (SlotSink) -> Unit {
    override suspend fun invoke(flowCollector: SlotSink) {
        val segment = table
        val words = segment.map.metadata
        val last = words.size - 2
        if (last < 0) return
        val sink = output
        var index = 0
        while (true) {
            var bits = words[index]
            // Skip groups of eight control bytes in which every slot is empty
            if (((bits.inv() shl 7) and bits and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                // For example, a word before last gives (index - last).inv() ushr 31 = 0, so size
                // is 8. When index equals last it gives 1, so size is 7.
                val size = 8 - ((index - last).inv() ushr 31)
                for (shift in 0 until size) {
                    // A control byte below 128 marks an occupied slot. That slot's index is word
                    // index times 8 plus shift.
                    if ((bits and 0xffL) < 128L) {
                        val slot = (index shl 3) + shift
                        sink.current = slot
                        flowCollector.accept(segment.map.values[slot])
                    }
                    bits = bits shr 8
                }
                if (size != 8) return
            }
            if (index == last) return
            index++
        }
    }
}
