/*
 * Implements one pointer-input handler whose kind byte picks which gesture loop runs for target.
 * invoke casts target, and in some branches the scope, to the type that branch expects. A kind
 * paired with the wrong target therefore fails with a ClassCastException. Every branch passes
 * COROUTINE_SUSPENDED back unchanged so the coroutine can resume later, and returns Unit
 * otherwise.
 */
package app.band;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScopeKt;

public final class PointerEventDispatcher implements PointerInputEventHandler {
    /**
     * Values 0 to 5 select their own branches; any other value falls through to the drag branch.
     */
    public final byte kind;
    public final Object target;

    public PointerEventDispatcher(Object obj, byte kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // androidx.compose.ui.input.pointer.PointerInputEventHandler
    public final Object invoke(PointerInputScope scope, Continuation continuation) {
        // Kinds 0 and 4 both build a GestureLoopBlock, differing only in the target and the last
        // byte. Kinds 3 and 5 both build a SelectionGestureBlock.
        switch (this.kind) {
            case 0:
                PointerTarget pointerTarget = (PointerTarget) this.target;
                Object gestureResult = GestureLoops.awaitEachGesture(scope, new GestureLoopBlock(pointerTarget, null, (byte) 0), continuation);
                return gestureResult == CoroutineSingletons.COROUTINE_SUSPENDED ? gestureResult : Unit.INSTANCE;
            case 1:
                TapTarget tapTarget = (TapTarget) this.target;
                Object tapResult = TapGestureDetector.detectTapGestures(scope, null, new TapHandler(tapTarget, (byte) 2), continuation, 7);
                return tapResult == CoroutineSingletons.COROUTINE_SUSPENDED ? tapResult : Unit.INSTANCE;
            case 2:
                PressTarget pressTarget = (PressTarget) this.target;
                // The scope is cast to PointerInputNode, so this kind works only when the handler
                // runs on such a node. Kind 5 has the same requirement.
                Object pressResult = ((PointerInputNode) scope).awaitPointerEventScope(new PointerEventBlock(pressTarget, null, (byte) 1), continuation);
                return pressResult == CoroutineSingletons.COROUTINE_SUSPENDED ? pressResult : Unit.INSTANCE;
            case 3:
                Object selectionResult = GestureLoops.awaitEachGesture(scope, new SelectionGestureBlock((SelectionTarget) this.target, null), continuation);
                return selectionResult == CoroutineSingletons.COROUTINE_SUSPENDED ? selectionResult : Unit.INSTANCE;
            case 4:
                ContextMenuController contextMenuController = (ContextMenuController) this.target;
                // The controller's tryShowContextMenu is wrapped as a function reference and
                // handed to the gesture loop in place of a plain target.
                Object menuResult = GestureLoops.awaitEachGesture(scope, new GestureLoopBlock(new FunctionReferenceAdapter(1, contextMenuController, ContextMenuController.class, "tryShowContextMenu", "tryShowContextMenu-k-4lQ0M(J)V", 0, (byte) 2), null, (byte) 1), continuation);
                if (menuResult != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    menuResult = Unit.INSTANCE;
                }
                return menuResult == CoroutineSingletons.COROUTINE_SUSPENDED ? menuResult : Unit.INSTANCE;
            case 5:
                SelectionNode selectionNode = (SelectionNode) this.target;
                // The view configuration comes from the owner of the node and is wrapped in an
                // adapter. The selection block also gets the node's observer and selection state.
                PointerViewConfiguration viewConfiguration = NodeUtils.requireOwner((PointerInputNode) scope).viewConfiguration;
                ViewConfigurationAdapter configurationAdapter = new ViewConfigurationAdapter(viewConfiguration);
                Object dragSelectionResult = GestureLoops.awaitEachGesture(scope, new SelectionGestureBlock(configurationAdapter, selectionNode.observer, selectionNode.selectionState, null), continuation);
                if (dragSelectionResult != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    dragSelectionResult = Unit.INSTANCE;
                }
                return dragSelectionResult == CoroutineSingletons.COROUTINE_SUSPENDED ? dragSelectionResult : Unit.INSTANCE;
            default:
                // coroutineScope does not return until every child coroutine started inside
                // DragGestureBlock has finished.
                Object dragResult = CoroutineScopeKt.coroutineScope(new DragGestureBlock(scope, (DragObserver) this.target, null), continuation);
                if (dragResult != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    dragResult = Unit.INSTANCE;
                }
                return dragResult == CoroutineSingletons.COROUTINE_SUSPENDED ? dragResult : Unit.INSTANCE;
        }
    }
}
