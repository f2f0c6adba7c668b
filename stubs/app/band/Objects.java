// Stands in for kotlin.jvm.internal.Intrinsics and kotlin.io.CloseableKt under a renamed name (hands on to kotlin-stdlib), and for the UI toolkit's composition-local read.
package app.band;

import java.io.Closeable;
import java.util.Map;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class Objects {
    private Objects() {}

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** Closes the resource; a failure while closing is added to cause, which the caller rethrows. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** The value values holds for key, else the key's default. */
    public static Object lookup(Map<LocalKey, ?> values, LocalKey key) {
        return values.containsKey(key) ? values.get(key) : key.defaultFactory.invoke();
    }
}
