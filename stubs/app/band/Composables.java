// Stands in for the UI toolkit's composable helpers (modifier materializing, animated visibility), with the notes screens' compiled label lambdas.
package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class Composables {
    public static final ComposableBlock NEW_NOTE_CONTENT = label("New note");
    public static final ComposableBlock CLOSE_CONTENT = label("Close");
    public static final ComposableBlock TITLE_LABEL = label("Title");
    public static final ComposableBlock TITLE_PLACEHOLDER = label("What to remember");
    public static final ComposableBlock BODY_LABEL = label("Note");
    public static final ComposableBlock BODY_PLACEHOLDER = label("Details (optional)");
    public static final ComposableBlock CANCEL_CONTENT = label("Cancel");

    private Composables() {}

    public static UiModifier materialize(UiComposer composer, UiModifier modifier) {
        // Returns the modifier as given; the toolkit's materialize replaces composed modifiers
        // with the ones they build.
        return modifier;
    }

    /** Composes content, in a column of its own, only while visible; the transitions jump to their end. */
    public static void animatedVisibility(boolean visible, UiModifier modifier, EnterAnimation enter, ExitAnimation exit, String label,
                                          ComposableBlock content, UiComposer composer, int changed, int mask) {
        if (!visible) return;
        UiLayout column = new UiLayout(composer.context);
        column.setOrientation(UiLayout.VERTICAL);
        composer.open(column, (mask & 2) != 0 ? null : modifier);
        content.compose(ContentScope.INSTANCE, null, composer);
        composer.end(true);
    }

    /** Content that is just text: a button's or a field's label. */
    static ComposableBlock label(String text) {
        Function2<Object, Object, Object> block = (composer, changed) -> {
            Texts.text(text, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, (UiComposer) composer, 0, 0, 0x3FFFE);
            return Unit.INSTANCE;
        };
        return new ComposableBlock(block);
    }
}
