/*
 * Runs forever as the detector worker: it waits under normalColor for connectivity and queued
 * tasks, then drains handleType in key order, starting detection for each entry while the network
 * stays connected.
 */
package network.detector;

import net.melroro.BeautyPanelFragment;
import net.melroro.events.HrTaskInfo;
import net.melroro.url.Logger;

import java.util.Map;

public final class NetworkDetectorTask implements Runnable {

    @Override
    public void run() {
        Logger.info("awcn.NetworkDetector", "network detect thread start", null);

        Map.Entry<String, HrTaskInfo> entry;
        while (true) {
            // wait until the network is available and a task is queued
            try {
                AudioWaveform.normalColor.lock();
                // These checks are plain ifs, not loops, so any wakeup falls straight through; the
                // inner loop then re-checks connectivity and finds an empty queue.
                if (!BeautyPanelFragment.isConnected()) {
                    AudioWaveform.activeColor.await();
                }
                if (AudioWaveform.handleType.isEmpty()) {
                    AudioWaveform.touchThreshold.await();
                }
            } catch (Exception e) {
                // ignore
            } finally {
                AudioWaveform.normalColor.unlock();
            }
            while (BeautyPanelFragment.isConnected()) {
                synchronized (AudioWaveform.handleType) {
                    // Polling under the map's monitor removes each entry exactly once, so a task
                    // that fails below is not retried.
                    entry = AudioWaveform.handleType.pollFirstEntry();
                }
                if (entry == null) {
                    break;
                }
                try {
                    AudioWaveform.startDetect(entry.getValue());
                } catch (Exception e) {
                    Logger.error("awcn.NetworkDetector", "start hr task failed", null, e);
                }
            }
        }
    }
}
