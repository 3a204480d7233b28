/*
 * Holds process-wide mutable audio settings and an enum of audio modes.
 */
package app.core.engine.project;

public final class AudioConstants {
    public static int channelCount;
    public static int sampleRate;

    public enum AudioMode {
        defaultType,
        recordingAudio,
        extractAudio
    }
}
