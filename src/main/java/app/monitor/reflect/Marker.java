package app.monitor.reflect;

/**
 * Marker interface.
 */
public interface Marker {
}
