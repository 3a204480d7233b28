package thread.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class MainThread {
    public static Looper looper;
    public static Handler handler;

    static {
        HandlerThread looperThread = new HandlerThread("Telescope_Main_Thread");
        looperThread.start();
        looper = looperThread.getLooper();
        handler = new Handler(looper);
    }
}
