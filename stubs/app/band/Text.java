// Stands in for Kotlin's String?.plus(Any?) (kotlin.jvm.internal.Intrinsics.stringPlus) under a renamed name; hands on to kotlin-stdlib.
package app.band;

import kotlin.jvm.internal.Intrinsics;

public final class Text {
    private Text() {}

    public static String withPrefix(Object value, String prefix) {
        return Intrinsics.stringPlus(prefix, value);
    }
}
