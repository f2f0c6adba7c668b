// Stands in for the UI toolkit's Android locals: the host's context, configuration and view.
package app.band;

public final class AndroidLocals {
    public static final LocalKey context = new LocalKey(null, (byte) 0);
    public static final LocalKey configuration = new LocalKey(null, (byte) 0);
    public static final LocalKey view = new LocalKey(null, (byte) 0);

    private AndroidLocals() {}
}
