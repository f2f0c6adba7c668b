package app.band;

import android.util.Log;

/** The app's own warnings, written to the log. */
public final class AppServices {
    private AppServices() {}

    public static void warn(String message) {
        Log.w("FitNotes", message);
    }
}
