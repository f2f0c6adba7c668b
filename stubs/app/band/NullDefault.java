// Stands in for the UI toolkit's default-value factory of a composition local that has none: it gives null.
package app.band;

import kotlin.jvm.functions.Function0;

public final class NullDefault implements Function0<Object> {
    public static final NullDefault INSTANCE = new NullDefault();

    @Override
    public Object invoke() {
        return null;
    }
}
