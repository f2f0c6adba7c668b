/*
 * Declares an empty abstract base for notes pages that implements BaseContract.
 */
package app.band;

public abstract class NotesPageBase implements BaseContract {}
