package app.band;

/** Asks for the page at position: the start refreshes the counts and the selected note for it. */
public interface EventSink {
    void showPage(int position);
}
