// Stands in for the UI toolkit's composable content with a receiver: (scope, composer, changed).
package app.band;

import kotlin.jvm.functions.Function3;

public interface TriFunction extends Function3<Object, Object, Object, Object> {
}
