// Stands in for the UI toolkit's screen density; the insets here are in pixels and read nothing from it.
package app.band;

public final class Density {
}
