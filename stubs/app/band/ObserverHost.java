// Stands in for the lifecycle library's lifecycle: its observers are told when the host (the activity) resumes.
package app.band;

import java.util.ArrayList;
import java.util.List;

public final class ObserverHost {
    private final List<HostObserver> observers = new ArrayList<>();

    public void attach(HostObserver observer) {
        observers.add(observer);
    }

    public void detach(HostObserver observer) {
        observers.remove(observer);
    }

    /** The host resumed: each observer attached now is told, and may detach meanwhile. */
    public void resumed() {
        for (HostObserver observer : new ArrayList<>(observers)) observer.init();
    }
}
