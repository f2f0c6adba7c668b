// Stands in for the UI toolkit's anchored swipe: its state and offset, the anchors, the drag scope and one drag step.
package app.band

class SwipeableState(offset: Float) {
    val anchoredState = AnchoredState(offset)

    class AnchoredState(offset: Float) {
        /** NaN while no offset is set. */
        val offset = FloatState(offset)
    }

    class FloatState(var floatValue: Float)
}

interface SwipeTarget

interface MotionSpec

class AnchorSet(private val positions: Map<SwipeTarget, Float>) {
    /** NaN for a target that has no anchor here. */
    fun positionOf(target: SwipeTarget): Float = positions[target] ?: Float.NaN
}

fun interface DragScope {
    fun dragTo(newOffset: Float, lastKnownVelocity: Float)
}

class FloatBox {
    @JvmField var value = 0f
}

/** Drags the scope to each animated value and keeps the value in the box. */
class DragStep(private val scope: DragScope, private val box: FloatBox, val kind: Byte) : (Float, Float) -> Unit {
    override fun invoke(value: Float, velocity: Float) {
        scope.dragTo(value, velocity)
        box.value = value
    }
}
