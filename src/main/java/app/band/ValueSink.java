/*
 * Sink type declaring accept, which receives one SinkValue per call.
 */
package app.band;

public interface ValueSink extends SinkBase {

    void accept(SinkValue value);
}
