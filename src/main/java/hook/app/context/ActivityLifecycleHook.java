package hook.app.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Field;

public class ActivityLifecycleHook implements Application.ActivityLifecycleCallbacks {

    public ActivityLifecycleHook(EmptyHook hook) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        final Activity act = activity;
        try {
            Field mBase = android.content.ContextWrapper.class.getDeclaredField("mBase");
            mBase.setAccessible(true);
            Context oldContext = (Context) mBase.get(act);
            Context newContext = oldContext == null ? null
                    : ((oldContext instanceof HookContext) ? oldContext
                    : new HookContext(oldContext));
            if (oldContext != newContext) {
                mBase.setAccessible(true);
                mBase.set(act, newContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
