/*
 * Stores the latest progress value and logs it through DebugLog, which writes nothing unless
 * DebugLog.enabled is set. setProgress does not call the listener.
 */
package app.audio;

import app.common.util.text.StringDecoder;

public class ProgressTracker {
    public ProgressListener listener;
    public float progress;
    public Float lastValue;
    public int step;
    public int frame;
    
    public ProgressTracker(ProgressListener listener) {
        this.listener=listener;
    }

    public void setProgress(float value){
        progress=value;
        DebugLog.logDebug(StringDecoder.decode(new byte[]{}, "")+progress);
        
    }
}
