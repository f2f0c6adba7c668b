// Stands in for kotlin.collections.CollectionsKt (first, last, joinToString) under a renamed name; hands on to kotlin-stdlib.
package app.band;

import kotlin.collections.CollectionsKt;

public final class CollectionUtil {
    private CollectionUtil() {}

    public static <T> T first(Iterable<? extends T> items) {
        return CollectionsKt.first(items);
    }

    public static <T> T last(Iterable<? extends T> items) {
        return CollectionsKt.last(items);
    }

    /** Bit i of mask set: parameter i (1 separator, 2 prefix, 3 postfix) takes its default. */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Object unused, int mask) {
        return CollectionsKt.joinToString(items, (mask & 2) != 0 ? ", " : separator,
            (mask & 4) != 0 ? "" : prefix, (mask & 8) != 0 ? "" : postfix, -1, "...", null);
    }
}
