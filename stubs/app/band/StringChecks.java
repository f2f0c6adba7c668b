// Stands in for kotlin.text.StringsKt.isBlank under a renamed name; hands on to kotlin-stdlib.
package app.band;

import kotlin.text.StringsKt;

public final class StringChecks {
    private StringChecks() {}

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        return text == null || StringsKt.isBlank(text);
    }
}
