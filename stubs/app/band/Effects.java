// Stands in for the UI toolkit's side effect: run after the composition is applied.
package app.band;

public final class Effects {
    private Effects() {}

    public static void sideEffect(NoArgFunction effect, UiComposer composer) {
        composer.afterComposition(effect::invoke);
    }
}
