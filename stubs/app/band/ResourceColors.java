// Stands in for the UI toolkit's colour-resource lookup.
package app.band;

import android.content.Context;

public final class ResourceColors {
    private ResourceColors() {}

    public static long colorOf(Context context, int id) {
        // ARGB sits in the low 32 bits here, not in the high 32 bits as the toolkit's Color packs
        // it.
        return context.getColor(id) & 0xFFFFFFFFL;
    }
}
