// Stands in for the UI toolkit's empty modifier.
package app.band;

import java.util.List;

public final class EmptyModifier extends UiModifier {
    public static final EmptyModifier INSTANCE = new EmptyModifier();

    private EmptyModifier() {
        super(List.of());
    }
}
