// Stands in for kotlin.jvm.functions.Function0 under a renamed name: it is that interface.
package app.band;

import kotlin.jvm.functions.Function0;

public interface Invokable extends Function0<Object> {}
