// Stands in for the compiler's string-concatenation helper: appends the last value and the closing char.
package app.band;

public final class StringBuilders {
    private StringBuilders() {}

    public static String finish(StringBuilder builder, int value, char end) {
        return builder.append(value).append(end).toString();
    }
}
