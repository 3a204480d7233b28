/*
 * Static holder for the Context that MediaLoader's queries read; assign before use.
 */
package app.core.engine.project;

import android.content.Context;

public final class AppContextHolder {
    public static Context applicationContext;


    public static Context getAppContext() {
        return applicationContext;
    }
}
