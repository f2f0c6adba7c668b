// Stands in for the UI toolkit's click callback: () -> Unit.
package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface Action extends Function0<Unit> {
}
