/*
 * Prints, rather than asserts, what each app-side toolkit piece gives for small inputs built right
 * here, one println per piece, all in the coroutine that runBlocking starts. The pieces are called
 * directly, with no UI running. Pointer handlers are started as coroutines with a PointerInputNode
 * as receiver, flows run in the runBlocking scope, and text input goes through NodeOwner objects,
 * the later ones reusing the first owner's textInputHost.
 */
package app.band

import androidx.collection.MutableScatterMap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.runBlocking
import org.junit.Test

/**
 * Calls each toolkit piece with input made here and prints what came back, one line a piece. Not a
 * test (the name lacks "Test"); run it with
 * mvn -B -q test -Dtest=ToolkitExample -Dsurefire.failIfNoSpecifiedTests=false
 */
class ToolkitExample {
    @Test
    fun run() = runBlocking {
        // One pixel per dp, so sizes pass through conversions unscaled.
        val density = Density(1f)
        val bars = RectInsets(Rect(0, 24, 0, 48), "bars")
        val keyboard = RectInsets(Rect(0, 0, 0, 300), "keyboard")
        // By the clamped subtraction ToolkitPiecesTest asserts, this should print top 24 - 0 = 24
        // and bottom 48 - 300 clamped to 0.
        val diff = InsetsDifference(bars, keyboard)
        println("insets: $diff = top ${diff.getTop(density)}, bottom ${diff.getBottom(density)}")

        val span = SpanStyleOptions()
        val paragraph = ParagraphStyleOptions()
        // The second pair holds the two parts on opposite sides, so it shows whether equality
        // compares each part in its own place.
        println("text styles: same parts equal ${PlatformTextStyle(span, paragraph) == PlatformTextStyle(span, paragraph)}," +
            " swapped parts equal ${PlatformTextStyle(span, null) == PlatformTextStyle(null, paragraph)}")

        val writer = SlotWriter(intArrayOf(0, 1), arrayOf("a", "b"))
        SlotAppender.INSTANCE.appendSlot(OperationArguments(Anchor(0), "x"), null, writer, RememberManager(), null)
        // groups[1] is where group 1 starts, so groups[1] - 1 is the last slot of group 0. It
        // reads x only if the append moved that boundary.
        println("slot appended to group 0: ${writer.slots.toList()}, read back ${writer.slots[writer.groups[1] - 1]}")

        val map = MutableScatterMap<Int, String>()
        for (key in 1..5) map[key] = "v$key"
        val visited = mutableListOf<Any?>()
        SlotScanner(SlotCollection(map), SlotCursor()).invoke { visited += it }
        println("scan visits: $visited")

        val reached = mutableListOf<String>()
        val owner = NodeOwner(PointerViewConfiguration(), LocalValues()) { reached += "text input started" }
        val targets = listOf(
            PointerTarget { reached += "pointer" }, TapTarget { reached += "tap at $it" }, PressTarget { reached += "press" },
            SelectionTarget { reached += "selection" }, ContextMenuController { reached += "context menu at $it" },
            SelectionNode({ reached += "selection node" }, null), DragObserver { reached += "drag" },
        )
        // The list index becomes the kind byte, so the order of the targets fixes which kind, 0 to
        // 6, reaches which target.
        targets.forEachIndexed { kind, target ->
            val handler: suspend PointerInputScope.() -> Unit = { with(PointerEventDispatcher(target, kind.toByte())) { invoke() } }
            // The completion rethrows a failure, so a handler that throws fails the run instead of
            // being dropped silently.
            handler.startCoroutine(PointerInputNode(owner), Continuation(EmptyCoroutineContext) { it.getOrThrow() })
        }
        println("pointer kinds 0-6 reach: $reached")

        reached.clear()
        val request = object : InputRequest {}
        InputNode(owner).startTextInput(request)
        val busy = LocalValues().apply { put(defaultSession, "open session") }
        // The first node's owner already holds a session under defaultSession; the second node has
        // no owner. A node that doesn't throw prints "refused: null", because the missing message
        // concatenates as null.
        for (node in listOf(InputNode(NodeOwner(PointerViewConfiguration(), busy, owner.textInputHost)), InputNode(null))) {
            reached += "refused: " + runCatching { node.startTextInput(request) }.exceptionOrNull()?.message
        }
        println("text input: $reached")

        val open = object : SwipeTarget {}
        // Starts from a NaN offset with a single anchor at 320 and prints each offset the job
        // drags to.
        SmoothScrollJob(SwipeableState(Float.NaN), 0f, object : MotionSpec {})
            .invoke({ offset, _ -> println("animation from NaN offset dragged to target $offset") }, AnchorSet(mapOf(open to 320f)), open)

        val events = mutableListOf<Any>()
        // invoke(this) runs in runBlocking's scope. Each delay the target receives is recorded.
        FlowForwarder(ForwardTarget { _, delay -> events += delay }, 300L).invoke(this)
        // Variants 0 to 3 each get a fresh Request, and the callback records the class name of
        // what each one passes.
        for (variant in 0..3) StateFlowRunner(RequestOwner { events += it.javaClass.simpleName }, Request(), variant.toByte()).invoke(this)
        println("events emitted: $events")

        // use with an empty block closes the handle at once, with a null request and a null
        // response.
        CloseableHandle(null, null) { request, response, _ -> println("handle closed: request done $request, response done $response") }.use {}
    }
}
