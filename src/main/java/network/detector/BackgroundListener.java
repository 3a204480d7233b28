/*
 * On background, logs it and signals activeColor while holding normalColor, waking a detector
 * thread that awaits connectivity on that condition.
 */
package network.detector;

import app.url.ListenerRegistry;
import net.melroro.url.Logger;

public final class BackgroundListener implements ListenerRegistry.Listener {

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {
        Logger.debug("awcn.NetworkDetector", "background", null);
        AudioWaveform.normalColor.lock();
        try {
            AudioWaveform.activeColor.signal();
        } finally {
            AudioWaveform.normalColor.unlock();
        }
    }
}
