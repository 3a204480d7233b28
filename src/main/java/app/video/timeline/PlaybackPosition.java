/*
 * Progress values shared across threads: only ready, duration and position are volatile.
 */
package app.video.timeline;

public class PlaybackPosition {
    public volatile boolean ready = false;
    public volatile long duration;
    public volatile long position;
    public int index;
    public int count;

}
