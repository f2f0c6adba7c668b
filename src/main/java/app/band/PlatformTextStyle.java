/*
 * Holds two final, nullable references, span options and paragraph options, with value equality:
 * instances are equal when both fields are equal or both null.
 */
package app.band;

import java.util.Objects;

public final class PlatformTextStyle {

    public final SpanStyleOptions spanStyle;

    public final ParagraphStyleOptions paragraphStyle;

    public PlatformTextStyle(SpanStyleOptions spanStyle, ParagraphStyleOptions paragraphStyle) {
        this.spanStyle = spanStyle;
        this.paragraphStyle = paragraphStyle;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlatformTextStyle)) {
            return false;
        }
        // Objects.equals treats two nulls as equal, so instances with both fields null are equal.
        if (!Objects.equals(this.paragraphStyle, ((PlatformTextStyle) other).paragraphStyle)) {
            return false;
        }
        return Objects.equals(this.spanStyle, ((PlatformTextStyle) other).spanStyle);
    }

    @Override
    public final int hashCode() {
        SpanStyleOptions span = this.spanStyle;
        // Null counts as 0 in the hash. Example: a span hash of 2 and a paragraph hash of 5 give 2
        // * 31 + 5 = 67.
        int hashCode = (span != null ? span.hashCode() : 0) * 31;
        ParagraphStyleOptions paragraph = this.paragraphStyle;
        return hashCode + (paragraph != null ? paragraph.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "PlatformTextStyle(spanStyle=" + this.spanStyle + ", paragraphSyle=" + this.paragraphStyle + ')';
    }
}
