/*
 * Draws a scrolling transition between two 2D textures: the base sampler sTexture and a second
 * texture, textureId, that is sampled as sTexture2. The fragment shader splits the frame at offset
 * and fills each side with a wrapped slice of one texture, so raising offset from 0 to 1 slides
 * sTexture in and pushes sTexture2 out. The direction is set by mode. initUniformLocations reads
 * programId, so it must run once the program exists. applyUniforms then binds the second texture
 * and uploads offset and mode before each draw, and unbindTexture clears that binding afterwards.
 */
package app.filter.adjust;

import android.opengl.GLES20;

/**
 * scroll transition filter.
 *
 */
public final class ScrollTransitionFilter extends GlHelpers.AudioPlayerState {
    /**
     * Location of the sTexture2 sampler, looked up in initUniformLocations; the other location
     * fields are read there too.
     */
    public int sTexture2Location;
    public int offsetLocation;
    public int modeLocation;
    /**
     * GL name of the texture drawn through sTexture2; it is bound to texture unit 1 on every
     * applyUniforms call.
     */
    public int textureId;
    /**
     * Split point in texture coordinates: at 0 every mode shows only sTexture2 unshifted, at 1
     * only sTexture; for example, in mode 0 with offset 0.25 a fragment at y 0.1 samples sTexture
     * at 0.85, while y 0.5 samples sTexture2 at 0.25.
     */
    public float offset;
    // Scroll direction: 0 and 1 move vertically, 2 and any other value horizontally.
    public int mode;

    public ScrollTransitionFilter() {
        super(GLES20.GL_TEXTURE_2D,
                "\n" +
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
                        "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "uniform sampler2D sTexture2;\n" +
                        "uniform float offset;\n" +
                        "uniform int mode;\n" +
                        "void main() {\n" +
                        "    if(mode == 0){\n" +
                        "        if(vTextureCoord.y<offset){\n" +
                        "            gl_FragColor = texture2D(sTexture, vec2(vTextureCoord.x, vTextureCoord.y-offset+1.0));\n" +
                        "        }else{\n" +
                        "            gl_FragColor = texture2D(sTexture2, vec2(vTextureCoord.x, vTextureCoord.y-offset));\n" +
                        "        }\n" +
                        "    }else if(mode == 1){\n" +
                        "        if(vTextureCoord.y+offset<1.0){\n" +
                        "            gl_FragColor = texture2D(sTexture2, vec2(vTextureCoord.x, vTextureCoord.y+offset));\n" +
                        "        }else{\n" +
                        "            gl_FragColor = texture2D(sTexture, vec2(vTextureCoord.x, vTextureCoord.y+offset-1.0));\n" +
                        "        }\n" +
                        "    }else if(mode == 2){\n" +
                        "        if(vTextureCoord.x+offset<1.0){\n" +
                        "            gl_FragColor = texture2D(sTexture2, vec2(vTextureCoord.x+offset, vTextureCoord.y));\n" +
                        "        }else{\n" +
                        "            gl_FragColor = texture2D(sTexture, vec2(vTextureCoord.x+offset-1.0, vTextureCoord.y));\n" +
                        "        }\n" +
                        "    }else{\n" +
                        "        if(vTextureCoord.x<offset){\n" +
                        "            gl_FragColor = texture2D(sTexture, vec2(vTextureCoord.x-offset+1.0, vTextureCoord.y));\n" +
                        "        }else{\n" +
                        "            gl_FragColor = texture2D(sTexture2, vec2(vTextureCoord.x-offset, vTextureCoord.y));\n" +
                        "        }\n" +
                        "    }\n" +
                        "}");
    }

    @Override
    public void initUniformLocations() {
        // The base lookups run first, then this shader's extra uniforms are added.
        super.initUniformLocations();
        sTexture2Location = GLES20.glGetUniformLocation(programId, "sTexture2");
        offsetLocation = GLES20.glGetUniformLocation(programId, "offset");
        modeLocation = GLES20.glGetUniformLocation(programId, "mode");
    }

    @Override
    public void applyUniforms() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler value 1 must match the GL_TEXTURE1 unit bound just above, or sTexture2 would
        // read the wrong texture.
        setIntUniform(sTexture2Location, 1);
        setFloatUniform(offsetLocation, offset);
        setIntUniform(modeLocation, mode);
    }

    @Override
    public void unbindTexture() {
        // Unbinds only unit 1 and leaves it as the active unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
