/*
 * A filter that chooses each pixel from an overlay texture. It reuses BlendFilter's offscreen
 * drawing and second-texture binding but supplies its own fragment shader in place of the
 * fragmentShader builder.
 */
package app.filter.adjust;

import android.opengl.GLES20;

/**
 * 混合处理的filter
 */
public final class OverlayFilter extends BlendFilter {
    public OverlayFilter() {
        // Overlay pixels are compared exactly. Opaque black darkens the base 60% toward black, so
        // a white base becomes (0.4, 0.4, 0.4, 1). Fully transparent black keeps the base. Any
        // other overlay color replaces the base outright.
        super(GLES20.GL_TEXTURE_2D,
                "uniform mat4 uMVPMatrix;\n" +
                        "uniform mat4 uTexMatrix;\n" +
                        "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "    gl_Position = uMVPMatrix * aPosition;\n" +
                        "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                        "}\n",
                "\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "uniform sampler2D sTexture2;\n" +
                        "uniform mediump float mixturePercent;\n" +
                        "void main()\n" +
                        "{\n" +
                        "    lowp vec4 base = texture2D(sTexture, vTextureCoord);\n" +
                        "    lowp vec4 overlayer = texture2D(sTexture2, vTextureCoord);\n" +
                        "    if(overlayer == vec4(0.0, 0.0, 0.0, 1.0)) {\n" +
                        "        gl_FragColor = mix(base, vec4(0.0, 0.0, 0.0, 1.0), 0.6);\n" +
                        "    } else if (overlayer == vec4(0.0, 0.0, 0.0, 0.0)) {\n" +
                        "        gl_FragColor = base;\n" +
                        "    } else {\n" +
                        "        gl_FragColor = overlayer;\n" +
                        "    }\n" +
                        "}\n");
    }
}
