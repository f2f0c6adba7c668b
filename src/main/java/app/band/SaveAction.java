package app.band;

import kotlin.Unit;

/**
 * Save: a blank title shows the title's error and saves nothing; otherwise the options close and
 * the values go to the result handler.
 */
public final class SaveAction implements Action {
    public final ResultHandler resultHandler;
    public final MutableValue titleState;
    public final MutableValue bodyState;
    public final MutableValue optionsOpen;
    public final MutableValue scheduleType;
    public final StateHolder reminderDays;
    public final MutableValue reminderDate;
    public final StateHolder reminderHour;
    public final StateHolder reminderMinute;
    public final MutableValue errorState;
    public final MutableValue reminderOn;
    public final MutableValue priority;

    public SaveAction(ResultHandler resultHandler, MutableValue titleState, MutableValue bodyState, MutableValue optionsOpen,
                      MutableValue scheduleType, StateHolder reminderDays, MutableValue reminderDate, StateHolder reminderHour,
                      StateHolder reminderMinute, MutableValue errorState, MutableValue reminderOn, MutableValue priority) {
        this.resultHandler = resultHandler;
        this.titleState = titleState;
        this.bodyState = bodyState;
        this.optionsOpen = optionsOpen;
        this.scheduleType = scheduleType;
        this.reminderDays = reminderDays;
        this.reminderDate = reminderDate;
        this.reminderHour = reminderHour;
        this.reminderMinute = reminderMinute;
        this.errorState = errorState;
        this.reminderOn = reminderOn;
        this.priority = priority;
    }

    @Override
    public Unit invoke() {
        String title = ((String) titleState.getValue()).trim();
        if (title.isEmpty()) {
            errorState.setValue("Give the note a title.");
            return Unit.INSTANCE;
        }
        optionsOpen.setValue(false);
        resultHandler.save(title, (String) bodyState.getValue(), Boolean.TRUE.equals(reminderOn.getValue()),
                (ScheduleType) scheduleType.getValue(), (Integer) reminderDays.getValue(), (Long) reminderDate.getValue(),
                (Integer) reminderHour.getValue(), (Integer) reminderMinute.getValue(), (NotePriority) priority.getValue());
        return Unit.INSTANCE;
    }
}
