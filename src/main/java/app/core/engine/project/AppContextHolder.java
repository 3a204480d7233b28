package app.core.engine.project;

import android.content.Context;

public final class AppContextHolder {
    public static Context appContext;


    public static Context getAppContext() {
        return appContext;
    }
}
