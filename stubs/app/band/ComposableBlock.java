// Stands in for the UI toolkit's composable lambda: content run with (composer, changed), with a scope first where it has a receiver.
package app.band;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public final class ComposableBlock {
    final Object block;

    ComposableBlock(Object block) {
        this.block = block;
    }

    /** Runs the block: (scope, value, composer, changed), (scope, composer, changed) or (composer, changed). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void compose(Object scope, Object value, UiComposer composer) {
        if (block instanceof Function4) ((Function4) block).invoke(scope, value, composer, 0);
        else if (block instanceof Function3) ((Function3) block).invoke(scope, composer, 0);
        else ((Function2) block).invoke(composer, 0);
    }
}
