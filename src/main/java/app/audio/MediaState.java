/*
 * Exposes a finished flag and a float position for a playing item.
 */
package app.audio;

public interface MediaState {
    boolean isFinished();
    float getPosition();
}
