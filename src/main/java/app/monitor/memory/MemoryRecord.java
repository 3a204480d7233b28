/*
 * Holds one memory sample: its wall-clock time in ms and three PSS sizes in MB.
 */
package app.monitor.memory;

public class MemoryRecord {
	public long timestamp;

	public int totalPss;
	public int dalvikPss;
	public int nativePss;

}
