package app.band;

import kotlinx.coroutines.CoroutineScope;

/** The screen's coroutine scope: work its buttons start runs there and ends with the screen. */
public interface ScopeHandle extends CoroutineScope {
}
