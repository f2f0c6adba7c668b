// Stands in for kotlin.collections.CollectionsKt (listOf, collectionSizeOrDefault) under a renamed name; hands on to kotlin-stdlib.
package app.band;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListUtil {
    private ListUtil() {}

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        return CollectionsKt.listOf(items);
    }

    public static int sizeOf(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
