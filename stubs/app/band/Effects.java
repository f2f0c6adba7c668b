// Stands in for the UI toolkit's side effect: run after the composition is applied.
package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class Effects {
    private Effects() {}

    public static void sideEffect(Function0<Unit> effect, UiComposer composer) {
        composer.afterComposition(effect::invoke);
    }
}
