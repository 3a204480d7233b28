/*
 * Plain mutable settings for one plugin; enabled and state are volatile for cross-thread reads.
 */
package app.monitor.reflect;

import org.json.JSONObject;

public class PluginConfig {
	public String pluginId;
	public volatile boolean enabled;
	public int sampleCount;
	public int type;
	public long startTime;
	public long endTime;
	public JSONObject extras;
	public volatile int state;
}
