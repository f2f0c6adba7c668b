package app.band;

import kotlin.Unit;

/**
 * Switches a flag, doing nothing while the app is busy. Variant 1 (the floating button) opens or
 * closes the editor on a new note; 2 switches the reminder and opens the options when it comes
 * on; 3 opens or closes the options.
 */
public final class ToggleAction implements Action {
    public final byte variant;
    public final MutableValue first;
    public final MutableValue second;
    public final boolean active;

    public ToggleAction(byte variant, MutableValue first, MutableValue second, boolean active) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.active = active;
    }

    @Override
    public Unit invoke() {
        if (active) return Unit.INSTANCE;
        switch (variant) {
            case 1:
                second.setValue(null);
                first.setValue(!Boolean.TRUE.equals(first.getValue()));
                break;
            case 2:
                boolean on = !Boolean.TRUE.equals(second.getValue());
                second.setValue(on);
                if (on) first.setValue(true);
                break;
            default:
                first.setValue(!Boolean.TRUE.equals(first.getValue()));
        }
        return Unit.INSTANCE;
    }
}
