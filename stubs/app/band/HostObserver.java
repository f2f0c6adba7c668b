// Stands in for the lifecycle library's observer: told when its host resumes.
package app.band;

public interface HostObserver {
    void init();
}
