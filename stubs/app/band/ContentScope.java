// Stands in for the UI toolkit's layout scopes (column, row, card, animated content); plain views need nothing from them.
package app.band;

public final class ContentScope {
    public static final ContentScope INSTANCE = new ContentScope();

    private ContentScope() {}
}
