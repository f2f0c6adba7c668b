// Stands in for kotlin.coroutines.EmptyCoroutineContext; hands on to kotlin-stdlib.
package app.band;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class EmptyContext {
    public static final CoroutineContext INSTANCE = EmptyCoroutineContext.INSTANCE;

    private EmptyContext() {}
}
