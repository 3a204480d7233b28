/*
 * Plain holder of a business type, an enabled flag and optional JSON extras; the two-argument
 * constructor leaves extras null.
 */
package app.report.model;

import org.json.JSONObject;

public class BizErrorParams {
    public String businessType;
    public boolean enabled;
    public JSONObject extras;

    public BizErrorParams(String bt, boolean en) {
        businessType = bt;
        enabled = en;
        extras = null;
    }

    public BizErrorParams(String bt, boolean en, JSONObject extras) {
        businessType = bt;
        enabled = en;
        this.extras = extras;
    }
}
