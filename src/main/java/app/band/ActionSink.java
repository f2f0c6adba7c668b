package app.band;

/** Switches a note's reminder on or off: the start saves it and arms or cancels its alarm. */
public interface ActionSink {
    void switchReminder(Note note, boolean on);
}
