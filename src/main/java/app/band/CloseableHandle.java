/*
 * Wraps a stream source, sink and connection so closing it calls complete on the connection with
 * true, true and null.
 */
package app.band;

import java.io.Closeable;

public final class CloseableHandle implements Closeable {
    public final StreamConnection connection;
    public final StreamSource source;
    public final StreamSink sink;

    public CloseableHandle(StreamSource source, StreamSink sink, StreamConnection connection) {
        this.connection = connection;
        this.source = source;
        this.sink = sink;
    }

    @Override
    public final void close() {
        connection.complete(true, true, null);
    }
}
