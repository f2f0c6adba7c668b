/*
 * Animates the anchored offset from its current value to the position of the config anchor,
 * passing each step to DragStep.
 */
package app.band

class SmoothScrollJob(
    private val owner: SwipeableState,
    private val distance: Float,
    private val scope: MotionSpec,
) : suspend (DragScope, AnchorSet, SwipeTarget) -> Unit {
    override suspend fun invoke(
        input: DragScope,
        source: AnchorSet,
        config: SwipeTarget,
    ) {
        val peakPosition = source.positionOf(config)
        // A NaN anchor position skips the animation entirely.
        if (!peakPosition.isNaN()) {
            val base = FloatBox()
            // An unset offset starts the animation from zero
            val pos =
                if (owner.anchoredState.offset.floatValue.isNaN()) {
                    0.0f
                } else {
                    owner.anchoredState.offset.floatValue
                }
            base.value = pos
            val step = DragStep(input, base, 1.toByte())
            MathUtils.animateValue(pos, peakPosition, distance, scope, step)
        }
    }
}
