// Stands in for the UI toolkit's map of composition-local values.
package app.band;

import java.util.Map;

public final class LocalMap {
    final Map<LocalKey, Object> values;

    LocalMap(Map<LocalKey, Object> values) {
        this.values = values;
    }
}
