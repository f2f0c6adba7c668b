// Stands in for the UI toolkit's pointer-input node, gesture helpers and gesture handlers; a gesture here is one call, with no pointer events.
package app.band

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.IntSize
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** A pointer input scope that awaits its pointer events in itself, at density 1 and size zero. */
open class PointerInputNode(@JvmField val owner: NodeOwner?) : PointerInputScope, AwaitPointerEventScope {
    override val density get() = 1f
    override val fontScale get() = 1f
    override val size get() = IntSize.Zero
    override val extendedTouchPadding get() = Size.Zero
    /**
     * Reading the view configuration throws here, so touch slop and timeouts cannot be read. The
     * toolkit's scope always supplies one.
     */
    override val viewConfiguration: ViewConfiguration get() = throw UnsupportedOperationException("no view here")
    override val currentEvent = PointerEvent(emptyList())

    /**
     * This returns the same empty event at once for any pass, while the toolkit suspends until the
     * next pointer event arrives.
     */
    override suspend fun awaitPointerEvent(pass: PointerEventPass) = currentEvent

    override suspend fun <R> awaitPointerEventScope(block: suspend AwaitPointerEventScope.() -> R): R = block()
}

object GestureLoops {
    /** Runs block for one gesture. */
    @JvmStatic
    suspend fun awaitEachGesture(scope: PointerInputScope, block: suspend AwaitPointerEventScope.() -> Unit) =
        scope.awaitPointerEventScope(block)
}

fun interface PointerTarget {
    fun onGesture()
}

fun interface TapTarget {
    fun onTap(position: Long)
}

fun interface PressTarget {
    fun onPress()
}

fun interface SelectionTarget {
    fun onSelect()
}

fun interface DragObserver {
    fun onDrag()
}

fun interface ContextMenuController {
    /** position is a packed offset. */
    fun tryShowContextMenu(position: Long)
}

class SelectionNode(@JvmField val observer: SelectionTarget, @JvmField val selectionState: Any?)

class PointerViewConfiguration

class ViewConfigurationAdapter(val viewConfiguration: PointerViewConfiguration)

/** Kind 0 hands the gesture to a PointerTarget; kind 1 to a (packed offset) -> Unit function, at the origin. */
class GestureLoopBlock(val target: Any, continuation: Continuation<*>?, val kind: Byte) :
    suspend (AwaitPointerEventScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: AwaitPointerEventScope) {
        if (kind == 0.toByte()) (target as PointerTarget).onGesture() else (target as (Long) -> Unit)(0L)
    }
}

class TapHandler(val target: TapTarget, val kind: Byte) : (Long) -> Unit {
    override fun invoke(position: Long) = target.onTap(position)
}

class PointerEventBlock(val target: PressTarget, continuation: Continuation<*>?, val kind: Byte) :
    suspend (AwaitPointerEventScope) -> Unit {
    override suspend fun invoke(scope: AwaitPointerEventScope) = target.onPress()
}

class SelectionGestureBlock(val viewConfiguration: ViewConfigurationAdapter?, val observer: SelectionTarget, val selectionState: Any?) :
    suspend (AwaitPointerEventScope) -> Unit {
    constructor(observer: SelectionTarget, continuation: Continuation<*>?) : this(null, observer, null)

    constructor(viewConfiguration: ViewConfigurationAdapter, observer: SelectionTarget, selectionState: Any?, continuation: Continuation<*>?) :
        this(viewConfiguration, observer, selectionState)

    override suspend fun invoke(scope: AwaitPointerEventScope) = observer.onSelect()
}

class DragGestureBlock(val scope: PointerInputScope, val observer: DragObserver, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) = observer.onDrag()
}
