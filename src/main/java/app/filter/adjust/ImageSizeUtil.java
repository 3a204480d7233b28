/*
 * Draws a 2D texture flipped vertically, and clears to opaque white instead of the base clear
 * color.
 */
package app.filter.adjust;

import android.opengl.GLES20;
import app.common.util.text.StringDecoder;

public class ImageSizeUtil extends GlHelpers.AudioPlayerState {
    static {
        StringDecoder.decode(new byte[]{}, "");
    }

    public ImageSizeUtil() {
        // The y coordinate is mirrored, so a fragment at y 0.25 samples the texture at 0.75.
        super(3553, GlHelpers.VERTEX_SHADER, GlHelpers.FRAGMENT_HEADER_2D
                + "void main() {\n"
                + "    gl_FragColor = texture2D(sTexture, vec2(vTextureCoord.x, 1.0 - vTextureCoord.y));\n"
                + "}\n");
    }

    @Override // app.filter.adjust.GlHelpers.AudioPlayerState
    public void clearColor() {
        // Areas the quad leaves uncovered come out white rather than transparent.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
