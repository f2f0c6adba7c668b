// Stands in for the UI toolkit's typography: the app's eight text styles, smallest last, and the roles the screens read.
package app.band;

public final class TypographySet {
    public final TextStyle titleStyle;
    public final TextStyle headerStyle;
    public final TextStyle bodyStyle;
    public final TextStyle captionStyle;
    /** What text shows in when no style is given. */
    final TextStyle defaultStyle;

    public TypographySet(TextStyle display, TextStyle headline, TextStyle title, TextStyle header, TextStyle bodyLarge,
                         TextStyle label, TextStyle body, TextStyle caption, int mask) {
        // mask is ignored, so a style left at its default stays as passed instead of taking the
        // toolkit's.
        this.titleStyle = title;
        this.headerStyle = header;
        this.bodyStyle = body;
        this.captionStyle = caption;
        this.defaultStyle = bodyLarge;
    }
}
