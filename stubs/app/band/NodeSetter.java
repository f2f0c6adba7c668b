// Stands in for the UI toolkit's setter of one property of a layout node.
package app.band;

import android.view.View;

public interface NodeSetter {
    void set(View node, Object value, UiComposer composer);
}
