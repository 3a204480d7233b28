package hook.app;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;

import org.json.JSONObject;

import monitor.sdk.core.event.marker.BaseMusicFragment;
import event.marker.Marker;
import hook.app.context.ActivityLifecycleHook;
import hook.app.context.EmptyHook;
import hook.app.context.HookContext;

public class AppHook extends BaseMusicFragment {
    @Override
    public void onCreate(Application application, Marker hookMarker, JSONObject dynamicConfig) {
        super.onCreate(application, hookMarker, dynamicConfig);
        final Application app = application;
        final EmptyHook hook = new EmptyHook();
        if ("com.tmall.wireless".equals(app.getPackageName())) {
            try {
                Field mBase = android.content.ContextWrapper.class.getDeclaredField("mBase");
                mBase.setAccessible(true);
                Context oldContext = (Context) mBase.get(app);
                Context newContext = oldContext == null ? null
                        : ((oldContext instanceof HookContext) ? oldContext
                        : new HookContext(oldContext));
                if (oldContext != newContext) {
                    mBase.setAccessible(true);
                    mBase.set(app, newContext);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleHook(hook));
    }
}
