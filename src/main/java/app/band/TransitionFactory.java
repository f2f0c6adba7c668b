package app.band;

import kotlin.jvm.functions.Function1;

/**
 * The note page's transition: a later note (direction +1) comes in expanding, an earlier one
 * (-1) fading, and the page it replaces fades out.
 */
public final class TransitionFactory implements Function1<Object, Object> {
    public final StateHolder direction;
    public final byte variant;

    public TransitionFactory(StateHolder direction, byte variant) {
        this.direction = direction;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object scope) {
        EnterAnimation enter = ((Integer) direction.getValue()) > 0
                ? Transitions.expandIn(null, 15).plus(Transitions.fadeIn(null, 15)) : Transitions.fadeIn(null, 15);
        return new kotlin.Pair<>(enter, Transitions.fadeOut(null, 15));
    }
}
