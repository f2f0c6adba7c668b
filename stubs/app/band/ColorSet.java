// Stands in for the UI toolkit's colour scheme as the screens read it: the roles under the app's names.
package app.band;

public class ColorSet {
    public final long textColor;
    public final long titleColor;
    public final long mutedColor;
    public final long accentColor;
    public final long onAccentColor;
    public final long cardColor;
    public final long dividerColor;

    ColorSet(long textColor, long titleColor, long mutedColor, long accentColor, long onAccentColor, long cardColor,
             long dividerColor) {
        this.textColor = textColor;
        this.titleColor = titleColor;
        this.mutedColor = mutedColor;
        this.accentColor = accentColor;
        this.onAccentColor = onAccentColor;
        this.cardColor = cardColor;
        this.dividerColor = dividerColor;
    }
}
