/*
 * Listener with five callbacks: two index-based progress calls, completion with a mask id, error
 * text, and finish.
 */
package app.facetrack;

public interface TrackCallback {
    public void onTrackStart(int index);

    public void onFrameSent(int index);

    void onComplete(String maskID);

    void onError(String msg);

    public void onFinish();
}
