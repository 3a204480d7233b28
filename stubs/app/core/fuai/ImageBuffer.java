// Stand-in for FaceUnity's FUAI image view (a native image the SDK reads frames from; renamed into app.core.fuai).
// Plain: it keeps no pixels.
package app.core.fuai;

import java.nio.ByteBuffer;

public class ImageBuffer {
    public long handle;

    public void fill(int width, int height, int rotation, int format, ByteBuffer pixels, int stride) {
    }
}
