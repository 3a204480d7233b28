package app.audio;

import app.common.util.text.StringDecoder;
import app.common.util.text.BuilderStringDecoder;

public class AdaptiveSampler {
    public int maxValue = 0;
    public int minValue = 0;
    public int hits = 0;
    public int misses = 0;
    public boolean stopped = false;

    // Sampling stays disabled when maxValue does not exceed minValue.
    public AdaptiveSampler(int maxValue, int minValue) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        if (maxValue <= minValue) {
            StringBuilder builder = new StringBuilder()
                    .append(StringDecoder.decode(new byte[]{}, "")).append(maxValue)
                    .append(StringDecoder.decode(new byte[]{}, "")).append(minValue);
            DebugLog.logInfo(BuilderStringDecoder.appendDecoded(new byte[]{}, "", builder));
            stopped = true;
        }
    }

    /**
     * Decides whether a click should be kept
     *
     * @param clicks number of met clicks
     * @return true if you should keep the click, false if not
     */
    public boolean accept(int clicks) {
        if (stopped) {
            return false;
        }
        if (clicks == 0) {
            misses++;
            return false;
        }
        else {
            float need = (float)(maxValue - minValue) / maxValue;
            boolean accepted = Math.abs((float) (hits + 1) / (hits + misses + 1) - need) < Math.abs((float) hits / (hits + misses + 1) - need);
            if (accepted)
                hits++;
            else
                misses++;
            return accepted;
        }
    }
}
