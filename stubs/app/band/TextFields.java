// Stands in for the UI toolkit's outlined text field: its label, an EditText (placeholder as hint) and its supporting text.
package app.band;

import android.text.Editable;
import android.view.Gravity;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import kotlin.jvm.functions.Function1;

public final class TextFields {
    private TextFields() {}

    /**
     * The call leaves out some of the toolkit's parameters; mask bits are the toolkit's own
     * positions: 2 modifier, 3 enabled, 13 isError, 17 singleLine, 18 maxLines, 19 minLines, 21 shape.
     */
    public static void outlinedField(String value, Function1<Object, Object> onValueChange, UiModifier modifier, boolean enabled, Object textStyle,
                                     ComposableBlock label, ComposableBlock placeholder, ComposableBlock supportingText,
                                     boolean isError, Object visualTransformation, Object keyboardOptions, Object keyboardActions,
                                     boolean singleLine, int maxLines, int minLines, RoundedShape shape, Object colors,
                                     UiComposer composer, int changed, int changed1, int mask) {
        // textStyle, visualTransformation, keyboardOptions, keyboardActions and colors are ignored
        // in this stub. The toolkit's field applies them, so a password transformation given here
        // shows its text unmasked.
        ThemeColorScheme scheme = Theme.scheme(composer);
        boolean error = (mask & (1 << 13)) == 0 && isError;
        int accent = (int) (error ? scheme.error : scheme.onSurfaceVariant);
        UiLayout field = new UiLayout(composer.context);
        field.setOrientation(LinearLayout.VERTICAL);
        composer.open(field, (mask & 4) != 0 ? null : modifier);

        TextView labelView = new TextView(composer.context);
        labelView.setText(composer.textOf(label, null));
        MaterialThemeDefaults.typography.captionStyle.applyTo(labelView);
        labelView.setTextColor(accent);
        composer.add(labelView, null);

        EditText edit = new EditText(composer.context);
        edit.setText(value);
        edit.setHint(composer.textOf(placeholder, null));
        edit.setTextColor((int) scheme.onSurface);
        edit.setHintTextColor((int) ColorMath.alpha(scheme.onSurfaceVariant, 0.7f));
        edit.setEnabled((mask & 8) != 0 || enabled);
        edit.setBackground(((mask & (1 << 21)) != 0 || shape == null ? Shapes.rounded(4f) : shape)
                .background(composer, 0, (int) (error ? scheme.error : scheme.outline)));
        int pad = composer.px(12);
        edit.setPadding(pad, pad, pad, pad);
        boolean single = (mask & (1 << 17)) == 0 && singleLine;
        edit.setSingleLine(single);
        if (!single) {
            edit.setGravity(Gravity.TOP | Gravity.START);
            if ((mask & (1 << 18)) == 0) edit.setMaxLines(maxLines);
            if ((mask & (1 << 19)) == 0) edit.setMinLines(minLines);
        }
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onValueChange.invoke(s.toString());
            }
        });
        composer.add(edit, Sizing.FULL_WIDTH);

        if (supportingText != null) supportingText.compose(null, null, composer);
        composer.end(true);
    }
}
