/*
 * Reads ip and path from a JSON object, where missing keys give empty strings, and builds settings
 * from that same object.
 */
package net.melroro.events;

import org.json.JSONObject;

public class Endpoint {
    public final String ip;
    public final String path;
    public final MainBottomLayout2 settings;
    public Endpoint(JSONObject obj){
        this.ip = obj.optString("ip");
        this.path = obj.optString("path");
        this.settings = new MainBottomLayout2(obj);
    }
}
