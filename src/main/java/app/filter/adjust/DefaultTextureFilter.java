/*
 * Pass-through filter that draws a 2D texture unchanged, using the shared vertex shader and copy
 * fragment body.
 */
package app.filter.adjust;

import app.common.util.text.StringDecoder;

public class DefaultTextureFilter extends GlHelpers.AudioPlayerState {
    static {
        StringDecoder.decode(new byte[]{}, "");
    }

    public DefaultTextureFilter() {
        super(3553, GlHelpers.VERTEX_SHADER, GlHelpers.FRAGMENT_HEADER_2D + GlHelpers.COPY_MAIN);
    }
}
