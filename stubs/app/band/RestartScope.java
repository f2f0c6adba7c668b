// Stands in for the UI toolkit's restart scope: the block that composes a group again.
package app.band;

import kotlin.jvm.functions.Function2;

public final class RestartScope {
    /** Invoked with (composer, changed flags) to compose the group again. */
    public Function2 restartBlock;
}
