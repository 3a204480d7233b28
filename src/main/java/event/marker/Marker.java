package event.marker;

/**
 * Marker type handed to a plugin when it is created.
 */
public interface Marker {

}
