// Stands in for the UI toolkit's composition-local read.
package app.band;

import java.util.Map;

public final class Objects {
    private Objects() {}

    /** The value values holds for key, else the key's default. */
    public static Object lookup(Map<LocalKey, ?> values, LocalKey key) {
        return values.containsKey(key) ? values.get(key) : key.defaultFactory.invoke();
    }
}
