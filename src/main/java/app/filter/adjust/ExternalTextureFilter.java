/*
 * Shader filter for external OES textures, reusing the shared vertex shader and copy body.
 */
package app.filter.adjust;

import android.opengl.GLES11Ext;

import app.filter.adjust.GlHelpers.AudioPlayerState;
import app.common.util.text.StringDecoder;

public class ExternalTextureFilter extends AudioPlayerState {
    static {
        // 解码结果未被使用
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
    }

    public ExternalTextureFilter() {
        // The fragment source is the OES header plus the copy main, unlike the 2D filter's header.
        super(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GlHelpers.VERTEX_SHADER, GlHelpers.FRAGMENT_HEADER_OES + GlHelpers.COPY_MAIN);
    }
}
