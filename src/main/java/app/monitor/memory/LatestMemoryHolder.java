/*
 * Publishes the newest memory sample, or null, through one volatile static field.
 */
package app.monitor.memory;

public class LatestMemoryHolder {


	public volatile static MemoryRecord latestRecord;
}
