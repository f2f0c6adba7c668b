// Stands in for the UI toolkit's step that applies a node's compound key hash.
package app.band;

import android.view.View;

public interface HashApplier {
    void apply(View node, UiComposer composer);
}
