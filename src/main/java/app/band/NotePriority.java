package app.band;

/** How hard a reminder buzzes the band: level is what vibration_priority stores, taps the buzzes sent. */
public enum NotePriority {
    LOW(1, 1),
    MEDIUM(2, 2),
    HIGH(3, 3);

    public final int level;
    public final int taps;

    NotePriority(int level, int taps) {
        this.level = level;
        this.taps = taps;
    }
}
