// Stands in for the UI toolkit's tap detector: its one gesture here is a tap at the origin (packed offset 0).
package app.band;

import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class TapGestureDetector {
    private TapGestureDetector() {}

    /** Bits of defaults mark handlers left at their default; those that come before onTap are one null here. */
    public static Object detectTapGestures(PointerInputScope scope, Object defaultHandlers, Function1<? super Long, Unit> onTap,
            Continuation<? super Unit> continuation, int defaults) {
        // Calls onTap once, straight away, with offset 0 and waits for no pointer; the toolkit
        // suspends and calls onTap for each tap it detects.
        onTap.invoke(0L);
        return Unit.INSTANCE;
    }
}
