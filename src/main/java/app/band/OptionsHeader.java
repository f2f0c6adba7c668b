package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** The reminder card's header: whether the reminder is on, a switch for it, and the button that opens the options. */
public final class OptionsHeader implements Function3<Object, Object, Object, Object> {
    public final boolean active;
    public final MutableValue optionsOpen;
    public final MutableValue reminderOn;

    public OptionsHeader(boolean active, MutableValue optionsOpen, MutableValue reminderOn) {
        this.active = active;
        this.optionsOpen = optionsOpen;
        this.reminderOn = reminderOn;
    }

    @Override
    public Object invoke(Object scope, Object composerObject, Object changed) {
        UiComposer composer = (UiComposer) composerObject;
        boolean on = Boolean.TRUE.equals(reminderOn.getValue());
        boolean open = Boolean.TRUE.equals(optionsOpen.getValue());
        Layouts.column(composer, Paddings.paddingAll(Sizing.FULL_WIDTH, 14f), 8f, () -> {
            Texts.text(on ? "Reminder on" : "Reminder off", null, Theme.colors(composer).textColor, 0L, null, 0L, null, 0L, 0, false,
                    0, 0, Theme.typography(composer).headerStyle, composer, 0, 0, 131066);
            Layouts.row(composer, Sizing.FULL_WIDTH, 8f, () -> {
                Widgets.tonalButton(new ToggleAction((byte) 2, optionsOpen, reminderOn, active), new WeightModifier(1f, true), !active,
                        null, null, null, null, Composables.label(on ? "Turn off" : "Turn on"), composer, 0, 0x1F8);
                Widgets.outlinedButton(new ToggleAction((byte) 3, optionsOpen, reminderOn, active), new WeightModifier(1f, true),
                        !active, null, null, null, null, Composables.label(open ? "Hide options" : "Options"), composer, 0, 0x1F8);
            });
        });
        return Unit.INSTANCE;
    }
}
