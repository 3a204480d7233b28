/*
 * Process-wide, publicly writable static strings that describe the app, the device and the user.
 * All of them except apmVersion default to "unknown" until assigned. FulltraceStartTask reads them
 * when it runs and copies them into its descriptor maps, so values assigned later do not reach
 * that task's maps.
 */
package app.fulltrace.core;

public class AppInfo {

    public static String apmVersion = "0.0.1";
	public static String osVersion = "unknown";
	public static String clientIp = "unknown";
	public static String channel = "unknown";
	public static String userNick = "unknown";
	public static String ttid = "unknown";
	public static String processName = "unknown";
	public static String userId = "unknown";
	public static String os = "unknown";
	public static String utdid = "unknown";
	public static String appKey = "unknown";
	public static String appId = "unknown";
	public static String appBuild = "unknown";
	public static String appVersion = "unknown";
    public static String brand = "unknown";
    public static String deviceModel = "unknown";
}
