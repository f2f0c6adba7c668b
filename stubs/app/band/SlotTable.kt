// Stands in for the UI toolkit's slot table: a change operation, its arguments and the writer it edits.
package app.band

/** objects and ints count the operation's arguments; bit 0 of defaults means ints takes its default, 0. */
abstract class SlotOperation(ints: Int, val objects: Int, defaults: Int) {
    val ints = if (defaults and 1 != 0) 0 else ints

    abstract fun appendSlot(
        arguments: OperationArguments,
        applier: Applier?,
        slotWriter: SlotWriter,
        rememberManager: RememberManager,
        errorContext: OperationErrorContext?,
    )
}

class OperationArguments(private vararg val objects: Any?) {
    fun getObject(index: Int): Any? = objects[index]
}

interface Applier

interface OperationErrorContext

/** Marks a group by its index. */
class Anchor(val location: Int)

class RememberObserverHolder

class RememberManager {
    /** Holders in the order they were remembered. */
    @JvmField val remembering = RememberList()

    /** Holders to forget if the composition is abandoned. */
    @JvmField val observed = LinkedHashSet<RememberObserverHolder>()

    class RememberList : ArrayList<RememberObserverHolder>() {
        fun append(holder: RememberObserverHolder) {
            add(holder)
        }
    }
}

/**
 * Slots lie in one array, group after group, and groups[address] is where a group's slots start.
 * Without the toolkit's gap buffer an address is a group's index.
 */
class SlotWriter(@JvmField val groups: IntArray, @JvmField var slots: Array<Any?>) {
    @JvmField var insertCount = 0
    @JvmField var currentSlot = 0
    @JvmField var currentSlotEnd = 0

    fun anchorIndex(anchor: Anchor): Int = anchor.location

    fun groupIndexToAddress(index: Int): Int = index

    /** Where the group at address starts its slots; past the last group, the end of all slots. */
    fun dataIndex(groups: IntArray, address: Int): Int = if (address < groups.size) groups[address] else slots.size

    /** Opens count empty slots at currentSlot, inside group; the slots of the groups after it move up. */
    fun insertSlots(count: Int, group: Int) {
        val grown = arrayOfNulls<Any?>(slots.size + count)
        slots.copyInto(grown, 0, 0, currentSlot)
        slots.copyInto(grown, currentSlot + count, currentSlot)
        slots = grown
        for (later in group + 1 until groups.size) groups[later] += count
        currentSlotEnd += count
    }
}
