// Stands in for a no-argument callback: () -> Unit.
package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface NoArgFunction extends Function0<Unit> {
}
