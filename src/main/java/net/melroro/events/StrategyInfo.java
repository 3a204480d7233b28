/*
 * Parses one JSON strategy response into final fields: a client version, a fallback connect limit
 * and timeout, an IP, and arrays of DNS and task entries built one by one from nested JSON
 * objects.
 */
package net.melroro.events;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyInfo {
    public final int clientVersion;
    public final int fallbackConnectLimit;
    public final int fallbackConnectTimeout;
    public final String ip;
    public final DnsInfo[] dnsList;
    public final HrTaskInfo[] hrTaskList;


    public StrategyInfo(JSONObject json) {
        ip = json.optString("ip");
        String uid = json.optString("uid", null);
        String utdid = json.optString("utdid", null);

        // Absent numeric keys default to 0 through optInt.
        clientVersion = json.optInt("cv");
        fallbackConnectLimit = json.optInt("fcl");
        fallbackConnectTimeout = json.optInt("fct");

        JSONArray dnsArray = json.optJSONArray("dns");
        // A missing or non-array "dns" value leaves dnsList null rather than empty, so readers
        // must null-check it; hrTaskList below follows the same rule.
        if (dnsArray != null) {
            int size = dnsArray.length();
            dnsList = new DnsInfo[size];
            for (int i = 0; i < size; ++i) {
                dnsList[i] = new DnsInfo(dnsArray.optJSONObject(i));
            }
        } else {
            dnsList = null;
        }

        JSONArray hrTaskArray = json.optJSONArray("hrTask");
        if (hrTaskArray != null) {
            int size = hrTaskArray.length();
            hrTaskList = new HrTaskInfo[size];
            for (int i = 0; i < size; ++i) {
                hrTaskList[i] = new HrTaskInfo(hrTaskArray.optJSONObject(i));
            }
        } else {
            hrTaskList = null;
        }
    }
}
