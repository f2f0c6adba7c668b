/*
 * Callback type declaring render, which takes a route, payload, handle, composer and change bits.
 */
package app.band;

public interface ContentSlot extends FunctionBase {

    Object render(String plane, Boolean background, Route route, Object payload, Object handle, UiComposer composer, Integer changed);
}
