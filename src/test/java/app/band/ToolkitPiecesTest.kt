/*
 * JUnit checks, with exact expected values, of three app-side toolkit pieces: insets subtraction,
 * the slot scan over a hash map's storage, and appending a slot to a group of a slot table. Each
 * test builds its input directly and reads the piece's output fields, with no UI running.
 */
package app.band

import androidx.collection.MutableScatterMap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ToolkitPiecesTest {
    @Test
    fun insetsDifferenceSubtractsEachSideOfTheRectAndClampsAtZero() {
        // Left 24 - 10 = 14, top 30 - 40 clamps to 0, right 5 - 7 clamps to 0, bottom 48 - 0 = 48.
        val diff = InsetsDifference(RectInsets(Rect(24, 30, 5, 48), "first"), RectInsets(Rect(10, 40, 7, 0), "second"))
        val sides = listOf(
            diff.getLeft(Density(1f), LayoutDirection.Ltr), diff.getTop(Density(1f)),
            diff.getRight(Density(1f), LayoutDirection.Ltr), diff.getBottom(Density(1f)),
        )
        assertEquals(listOf(14, 0, 0, 48), sides)
    }

    @Test
    fun scanVisitsEveryValueOnceUpToTheLastPartialGroup() = runBlocking {
        // An empty map must give no visits at all.
        assertEquals(emptyList<Any?>(), scan(MutableScatterMap()))
        // Capacity 15: one full group of 8 slots, then the last group cut to 7 before the sentinel.
        val map = MutableScatterMap<Int, String>(14)
        for (key in 1..14) map[key] = "v$key"
        assertEquals(15, map.capacity)
        assertEquals((1..14).map { "v$it" }.toSet(), scan(map).toSet())
        // The set check alone would hide a value visited twice; the size check catches that.
        assertEquals(14, scan(map).size)
    }

    private suspend fun scan(map: MutableScatterMap<Int, String>): List<Any?> {
        val visited = mutableListOf<Any?>()
        SlotScanner(SlotCollection(map), SlotCursor()).invoke { visited += it }
        return visited
    }

    @Test
    fun appendedSlotShiftsACurrentRangeAtOrAfterIt() {
        // Groups start at slots 0, 1 and 3, so group 0 holds a, group 1 holds b and c, and group 2
        // holds d.
        val writer = SlotWriter(intArrayOf(0, 1, 3), arrayOf("a", "b", "c", "d"))
        writer.currentSlot = 1
        writer.currentSlotEnd = 3
        // Inserts at the end of group 0, index 1. That is the current start itself, so both the
        // start 1 and the end 3 shift by one.
        append(writer, 0, "x")
        assertArrayEquals(arrayOf("a", "x", "b", "c", "d"), writer.slots)
        assertEquals(listOf(2, 4), listOf(writer.currentSlot, writer.currentSlotEnd))
        // Appending after the current range leaves it where it is.
        append(writer, 2, "y")
        assertArrayEquals(arrayOf("a", "x", "b", "c", "d", "y"), writer.slots)
        assertEquals(listOf(2, 4), listOf(writer.currentSlot, writer.currentSlotEnd))
        writer.insertCount = 1
        // Once insertCount is nonzero, appending throws instead of inserting.
        assertThrows(IllegalStateException::class.java) { append(writer, 0, "z") }
    }

    private fun append(writer: SlotWriter, group: Int, value: Any) =
        SlotAppender.INSTANCE.appendSlot(OperationArguments(Anchor(group), value), null, writer, RememberManager(), null)
}
