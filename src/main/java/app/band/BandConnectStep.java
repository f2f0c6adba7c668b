/*
 * Acts as a zero-argument function over a BandController, and which constructor built it fixes its
 * behaviour. One form answers a yes/no question about a buzzing connection that has no battery
 * reading yet. The other maps the client's recorded phase names to a progress fraction and a
 * message, then writes them into the controller's shared UI state with a compare-and-set loop.
 */
package app.band;

import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Band connection steps: mode 0 checks whether the battery is still unknown, otherwise publishes connect progress. */
public final class BandConnectStep implements Function0<Object> {
    /**
     * Holds 0 for the battery check and 1 for progress publishing; only the chosen constructor
     * sets it, and it never changes afterwards.
     */
    public final byte mode;

    public final BandController connection;

    /**
     * In progress mode this selects the buzz-specific message ladder; in check mode the result is
     * false whenever this is false.
     */
    public final boolean buzzing;

    /**
     * Putting the boolean argument first picks the battery-check mode, so swapping the arguments
     * silently selects the other behaviour.
     */
    public BandConnectStep(boolean buzzing, BandController connection) {
        this.mode = 0;
        this.buzzing = buzzing;
        this.connection = connection;
    }

    public BandConnectStep(BandController connection, boolean buzzing) {
        this.mode = 1;
        this.connection = connection;
        this.buzzing = buzzing;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
            {
                // Returns a boxed Boolean: buzzing true with a null batteryLevel gives true, and
                // any recorded battery level gives false.
                return ((this.buzzing) && connection.batteryLevel == null);
            }
            default:
            {
                // Only the key set is read, so phase timings never affect which message is shown.
                Map<String, Long> phases = connection.client().getPhasesSoFar();
                float start = 0.14f;
                float connected = 0.22f;
                float subscribed = 0.34f;
                Set<String> got = phases.keySet();
                ProgressMessage next;
                // Each ladder tests the most advanced phase first, so the furthest phase reached
                // wins: with connected, subscribed and quiet recorded, the buzz ladder yields
                // 0.48.
                if (buzzing) {
                    if (got.contains("battery")) {
                        next = new ProgressMessage(0.92f, "Reading band battery…");
                    } else if (got.contains("buzzed")) {
                        next = new ProgressMessage(0.84f, "Fitbit Air vibrated, finishing up…");
                    } else if (got.contains("session")) {
                        next = new ProgressMessage(0.68f, "Sending buzz to Fitbit Air…");
                    } else if (got.contains("quiet")) {
                        next = new ProgressMessage(0.48f, "Opening link to band…");
                    } else if (got.contains("subscribed")) {
                        next = new ProgressMessage(subscribed, "Waiting for band channel…");
                    } else if (got.contains("connected")) {
                        next = new ProgressMessage(connected, "Connected, preparing buzz…");
                    } else {
                        next = new ProgressMessage(start, "Reaching your Fitbit Air…");
                    }
                } else if (got.contains("battery")) {
                    next = new ProgressMessage(0.88f, "Checking band battery…");
                } else if (got.contains("session")) {
                    next = new ProgressMessage(0.70f, "Verifying band connection…");
                } else if (got.contains("quiet")) {
                    next = new ProgressMessage(0.50f, "Opening secure link…");
                } else if (got.contains("subscribed")) {
                    next = new ProgressMessage(subscribed, "Waiting for band channel…");
                } else if (got.contains("connected")) {
                    next = new ProgressMessage(connected, "Connected, verifying band…");
                } else {
                    next = new ProgressMessage(start, "Connecting to your Fitbit Air…");
                }
                // The copy carries the chosen progress and message plus the controller's current
                // log text. If another writer changes the state between the read and the set, the
                // loop rebuilds the copy from the newer value.
                StateHolder<PairingState> uiState = connection.uiState;
                PairingState value;
                // Retry until the new state is applied atomically.
                while (!uiState.compareAndSet(value = uiState.getValue(),
                        PairingState.copy(value, 0, null, null, null, null, null, null, next.progress, next.message, 0, 0, false,
                        connection.logText(), 7807))) {}
                // Progress mode returns Unit, so callers get a meaningful value only from check
                // mode.
                return Unit.INSTANCE;
            }
        }
    }
}
