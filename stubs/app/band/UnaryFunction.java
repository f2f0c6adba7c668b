// Stands in for a one-argument callback: (value) -> result.
package app.band;

import kotlin.jvm.functions.Function1;

public interface UnaryFunction extends Function1<Object, Object> {
}
