// Stands in for the UI toolkit's composable content without a receiver: (composer, changed).
package app.band;

import kotlin.jvm.functions.Function2;

public interface ComposableContent extends Function2<Object, Object, Object> {
}
