// Stands in for the compiler's bound function reference class; here a reference to ContextMenuController.tryShowContextMenu.
package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

@SuppressWarnings("rawtypes")
public final class FunctionReferenceAdapter extends FunctionReferenceImpl implements Function1 {
    public FunctionReferenceAdapter(int arity, Object receiver, Class<?> owner, String name, String signature, int flags, byte variant) {
        super(arity, receiver, owner, name, signature, flags);
    }

    /** position is a packed offset. */
    @Override
    public Object invoke(Object position) {
        ((ContextMenuController) getBoundReceiver()).tryShowContextMenu((Long) position);
        return Unit.INSTANCE;
    }
}
