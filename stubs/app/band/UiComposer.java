// Stands in for the UI toolkit's composer: it builds plain android.view views, and composes the whole tree again after a state it handed out changes.
package app.band;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function2;

/**
 * Every composition starts from empty views, so remembered values always answer the empty marker,
 * changed...() always answers true and no group is ever skipped.
 */
public final class UiComposer {
    private static final List<UiComposer> LIVE = new ArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Always true: every composition inserts its nodes afresh. */
    public boolean inserting = true;
    /**
     * Never set, so it stays 0 in this stub. In the toolkit it reflects the current group
     * position, so keys derived from it here do not tell places apart.
     */
    public long compoundKeyHash;

    final Context context;
    final float density;
    private final ViewGroup root;
    private final ArrayDeque<ViewGroup> parents = new ArrayDeque<>();
    private final ArrayDeque<Map<LocalKey, Object>> provided = new ArrayDeque<>();
    private final List<Runnable> effects = new ArrayList<>();
    private Function2<? super UiComposer, ? super Integer, ?> content;
    private RestartScope rootScope;
    private int restartDepth;
    private boolean scheduled;
    /** Where composed text goes instead of a new view (a button's or field's label), or null. */
    private StringBuilder textSink;

    /** Hosts compositions in root, which provides the context, configuration and view locals. */
    public UiComposer(ViewGroup root) {
        this.root = root;
        this.context = root.getContext();
        this.density = context.getResources().getDisplayMetrics().density;
        Map<LocalKey, Object> host = new HashMap<>();
        host.put(AndroidLocals.context, context);
        host.put(AndroidLocals.configuration, context.getResources().getConfiguration());
        host.put(AndroidLocals.view, root);
        provided.push(host);
    }

    /** A state holder changed: every live composition composes again, once, on the main looper. */
    public static void stateChanged() {
        synchronized (LIVE) {
            for (UiComposer composer : LIVE) composer.schedule();
        }
    }

    private void schedule() {
        if (scheduled) return;
        scheduled = true;
        MAIN.post(() -> {
            scheduled = false;
            if (content != null) compose();
        });
    }

    /** Composes content into the root now and again after every state change, until dispose(). */
    public void setContent(Function2<? super UiComposer, ? super Integer, ?> content) {
        this.content = content;
        synchronized (LIVE) {
            if (!LIVE.contains(this)) LIVE.add(this);
        }
        compose();
    }

    public void dispose() {
        content = null;
        synchronized (LIVE) {
            LIVE.remove(this);
        }
    }

    private void compose() {
        // The focused field is found again by its place among the fields, so typing goes on.
        List<EditText> oldFields = fields(root, new ArrayList<>());
        int focused = -1;
        int selection = 0;
        for (int i = 0; i < oldFields.size(); i++) {
            if (oldFields.get(i).hasFocus()) {
                focused = i;
                selection = oldFields.get(i).getSelectionEnd();
            }
        }
        // Every view is rebuilt here, while the toolkit keeps its nodes. Focus and the selection
        // end are carried over by index among the EditTexts, so a field added or removed before
        // the focused one moves focus to a different field.
        root.removeAllViews();
        parents.clear();
        parents.push(root);
        effects.clear();
        textSink = null;
        if (rootScope != null && rootScope.restartBlock != null) {
            rootScope.restartBlock.invoke(this, 1);
        } else {
            content.invoke(this, 0);
        }
        for (Runnable effect : new ArrayList<>(effects)) effect.run();
        List<EditText> newFields = fields(root, new ArrayList<>());
        if (focused >= 0 && focused < newFields.size()) {
            EditText field = newFields.get(focused);
            field.requestFocus();
            field.setSelection(Math.min(selection, field.length()));
        }
    }

    private static List<EditText> fields(View view, List<EditText> into) {
        if (view instanceof EditText) into.add((EditText) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) fields(group.getChildAt(i), into);
        }
        return into;
    }

    // ---- groups, nodes and slots ----

    public void startNode() {
    }

    public void createNode(NodeFactory factory) {
        ViewGroup node = (ViewGroup) factory.create(context);
        add(node, null);
        parents.push(node);
    }

    public void useNode() {
    }

    /** Closes a group; isNode closes the node opened last. */
    public void end(boolean isNode) {
        if (isNode) {
            ViewGroup node = parents.pop();
            if (node instanceof LinearLayout) Arrangements.finish((LinearLayout) node, this);
        }
    }

    public void startReplaceGroup(int key) {
    }

    public void startRestartGroup(int key) {
        restartDepth++;
    }

    /** The outermost restart scope is the one the next composition starts from. */
    public RestartScope endRestartGroup() {
        restartDepth--;
        if (restartDepth > 0) return null;
        if (rootScope == null) rootScope = new RestartScope();
        return rootScope;
    }

    public boolean shouldExecute(int forced, boolean changed) {
        return true;
    }

    public void skipToGroupEnd() {
    }

    public boolean changed(Object value) {
        return true;
    }

    public boolean changedFlag(boolean value) {
        return true;
    }

    public boolean changedInt(int value) {
        return true;
    }

    public boolean changedInstance(Object value) {
        return true;
    }

    public Object rememberedValue() {
        return EmptyHolder.EMPTY;
    }

    /**
     * The value is dropped, so anything remembered is computed again on every composition; the
     * toolkit keeps it in its slot table across recompositions.
     */
    public void updateRememberedValue(Object value) {
    }

    // ---- locals ----

    public LocalMap currentLocals() {
        return new LocalMap(provided.peek());
    }

    public Object currentValue(LocalKey key) {
        Map<LocalKey, Object> values = provided.peek();
        if (values.containsKey(key)) return values.get(key);
        return key.defaultFactory == null ? null : key.defaultFactory.invoke();
    }

    /** Runs block with values provided on top of the current ones. */
    void provide(Map<LocalKey, Object> values, Runnable block) {
        Map<LocalKey, Object> merged = new HashMap<>(provided.peek());
        merged.putAll(values);
        provided.push(merged);
        try {
            block.run();
        } finally {
            provided.pop();
        }
    }

    /** Runs after this composition's views are in place. */
    void afterComposition(Runnable effect) {
        effects.add(effect);
    }

    // ---- views ----

    ViewGroup root() {
        return root;
    }

    int px(float dp) {
        return Math.round(dp * density);
    }

    /** Adds view to the open node, with the parent's spacing and then the modifier's layout. */
    void add(View view, UiModifier modifier) {
        ViewGroup parent = parents.peek();
        ViewGroup.LayoutParams params;
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int spacing = Arrangements.spacingOf((LinearLayout) parent);
            if (spacing > 0 && parent.getChildCount() > 0) {
                if (((LinearLayout) parent).getOrientation() == LinearLayout.VERTICAL) linear.topMargin = spacing;
                else linear.setMarginStart(spacing);
            }
            params = linear;
        } else if (parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(params);
        parent.addView(view);
        if (modifier != null) modifier.applyTo(view, this);
    }

    /** Opens view as the node that following content goes into; end(true) closes it. */
    void open(ViewGroup view, UiModifier modifier) {
        add(view, modifier);
        parents.push(view);
    }

    View currentNode() {
        return parents.peek();
    }

    /** Text composed while a sink is open goes into it instead of new views. */
    boolean takeText(String text) {
        if (textSink == null) return false;
        textSink.append(text);
        return true;
    }

    /** What block composes as text, for a button's or a field's label; "" for no block. */
    String textOf(ComposableBlock block, Object scope) {
        if (block == null) return "";
        StringBuilder outer = textSink;
        StringBuilder sink = new StringBuilder();
        textSink = sink;
        try {
            block.compose(scope, null, this);
        } finally {
            textSink = outer;
        }
        return sink.toString();
    }

}
