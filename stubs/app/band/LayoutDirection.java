// Stands in for the UI toolkit's layout direction.
package app.band;

public enum LayoutDirection {
    Ltr,
    Rtl
}
