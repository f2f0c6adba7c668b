// Stands in for the UI toolkit's modifier chain: each element sets a view's layout params or padding.
package app.band;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class UiModifier {
    /** One step of the chain, applied in order. */
    interface Element {
        void apply(View view, UiComposer composer, Applied applied);
    }

    /** What the elements before have done: padding so far (px), and the insets it covers. */
    static final class Applied {
        int left, top, right, bottom;
        Insets insets = new RectInsets(new Rect(0, 0, 0, 0), "none");
    }

    final List<Element> elements;

    UiModifier(List<Element> elements) {
        this.elements = elements;
    }

    UiModifier(Element element) {
        this(List.of(element));
    }

    public UiModifier then(UiModifier other) {
        List<Element> all = new ArrayList<>(elements);
        all.addAll(other.elements);
        return new UiModifier(all);
    }

    UiModifier with(Element element) {
        return then(new UiModifier(element));
    }

    /** Padding goes around a view that draws a background (a card, a button), inside one that draws none. */
    void applyTo(View view, UiComposer composer) {
        Applied applied = new Applied();
        for (Element element : elements) element.apply(view, composer, applied);
        if (applied.left == 0 && applied.top == 0 && applied.right == 0 && applied.bottom == 0) return;
        if (view.getBackground() != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMarginStart(params.getMarginStart() + applied.left);
            params.topMargin += applied.top;
            params.setMarginEnd(params.getMarginEnd() + applied.right);
            params.bottomMargin += applied.bottom;
            view.setLayoutParams(params);
        } else {
            view.setPaddingRelative(view.getPaddingStart() + applied.left, view.getPaddingTop() + applied.top,
                    view.getPaddingEnd() + applied.right, view.getPaddingBottom() + applied.bottom);
        }
    }

    static void size(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width != 0) params.width = width;
        if (height != 0) params.height = height;
        view.setLayoutParams(params);
        // As in the toolkit, a child that fills the width widens the wrapping nodes around it.
        for (ViewParent parent = view.getParent(); width == ViewGroup.LayoutParams.MATCH_PARENT && parent instanceof View;
                parent = parent.getParent()) {
            ViewGroup.LayoutParams around = ((View) parent).getLayoutParams();
            if (around == null || around.width != ViewGroup.LayoutParams.WRAP_CONTENT) break;
            around.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ((View) parent).setLayoutParams(around);
        }
    }

    static void weight(View view, float weight) {
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = weight;
            if (((LinearLayout) view.getParent()).getOrientation() == LinearLayout.HORIZONTAL) params.width = 0;
            else params.height = 0;
            view.setLayoutParams(params);
        }
    }

    static void gravity(View view, int gravity) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) ((FrameLayout.LayoutParams) params).gravity = gravity;
        else if (params instanceof LinearLayout.LayoutParams) ((LinearLayout.LayoutParams) params).gravity = gravity;
        view.setLayoutParams(params);
    }
}
