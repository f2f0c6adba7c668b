// Stands in for the UI toolkit's layout-node factory.
package app.band;

import android.content.Context;
import android.view.View;

public interface NodeFactory {
    View create(Context context);
}
