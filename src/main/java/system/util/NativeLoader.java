package system.util;

public class NativeLoader {
    public static volatile boolean loaded = false;

    public static void load() {
        if (!loaded) {
            System.loadLibrary("telescope_hook");
            loaded = true;
        }
    }

}
