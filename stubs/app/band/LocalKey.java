// Stands in for the UI toolkit's composition-local key: a key and the factory of its default value.
package app.band;

import kotlin.jvm.functions.Function0;

public final class LocalKey {
    public final Function0<?> defaultFactory;
    public final byte kind;

    public LocalKey(Function0<?> defaultFactory, byte kind) {
        this.defaultFactory = defaultFactory;
        this.kind = kind;
    }
}
