package hook.app.context;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.io.File;
import java.lang.reflect.Field;

import monitor.sdk.core.platform.report.ReportHolder;
import monitor.sdk.core.platform.report.ReportSender;
import monitor.sdk.core.platform.runtime.issue.TimeCostReport;

public class HookContext extends ContextWrapper {

    public final Context base;

    public HookContext(Context base) {
        super(base);
        this.base = base;
    }

    @Override
    public Context getBaseContext() {
        if(base instanceof android.content.ContextWrapper) {
            return ((android.content.ContextWrapper)base).getBaseContext();
        }

        return super.getBaseContext();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        long beforeTime = System.currentTimeMillis();
        SharedPreferences sharedPreferences = super.getSharedPreferences(name, mode);
        long afterTime = System.currentTimeMillis();
        long costTime = afterTime - beforeTime;
        if (costTime > 500) {
            File file = null;
            try {
                Class<?> sharePrefClass = Class.forName("android.app.SharedPreferencesImpl");
                Field field = sharePrefClass.getDeclaredField("mFile");
                field.setAccessible(true);
                file = (File) field.get(sharedPreferences);
            } catch (Exception e) {

            }
            if (file != null) {
                String path = file.getAbsolutePath();
                long fileSize = file.length();
                TimeCostReport timeCostReport = new TimeCostReport(System.currentTimeMillis(), path, "");
                timeCostReport.error = new Throwable("SP cost too much timecost:" + costTime + " file size:" + fileSize);
                ((ReportSender) ReportHolder.holder).sender.send(timeCostReport);
            }
        }
        return new SharedPreferencesHook(sharedPreferences);
    }

}
