// Stands in for the UI toolkit's dynamic palette lookup (API 31 and up).
package app.band;

import android.content.Context;

public final class DynamicPalettes {
    private DynamicPalettes() {}

    public static SystemTonalPalette fromContext(Context context) {
        return new SystemTonalPalette(context);
    }
}
