package app.band;

/** Cleans text before it is stored, cutting it to the length its column allows. */
public final class TextUtils {
    private TextUtils() {}

    /** Trims, drops control characters and keeps at most limit characters. */
    public static String sanitize(int limit, String text) {
        return clean(limit, text, false);
    }

    /** The note body: as sanitize, but line breaks and tabs stay, cut to the content CHECK of 500. */
    public static String sanitizeContent(String content) {
        return clean(500, content, true);
    }

    private static String clean(int limit, String text, boolean keepLines) {
        StringBuilder out = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            if (!Character.isISOControl(c) || (keepLines && (c == '\n' || c == '\t'))) {
                out.append(c);
            }
        }
        return out.length() > limit ? out.substring(0, limit) : out.toString();
    }
}
