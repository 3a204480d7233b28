/*
 * A two-texture cross-fade filter whose fragment shader linearly mixes sTexture and sTexture2 by
 * mixturePercent. Callers set textureId and mixPercent before drawing. onInitLocations caches the
 * uniform locations that onDraw uses to bind textureId to unit 1 and upload the weight.
 */
package app.filter.adjust;

import android.opengl.GLES20;
import app.filter.adjust.GlHelpers.AudioPlayerState;

public final class MixFilter extends AudioPlayerState {
    public int texture2Location;
    public int mixPercentLocation;

    public int textureId;
    /**
     * This value is sent unscaled, so it must be a 0–1 fraction, not a percentage. At 0 the output
     * is the first texture and at 1 it is the second. At 0.25 each channel, alpha included, is 75%
     * first plus 25% second.
     */
    public float mixPercent;

    public MixFilter() {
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
                        "uniform float mixturePercent;\n" +
                        "void main() {\n" +
                        "    vec4 texColor1 = texture2D(sTexture, vTextureCoord);\n" +
                        "    vec4 texColor2 = texture2D(sTexture2, vTextureCoord);\n" +
                        "    gl_FragColor = mix(texColor1, texColor2, mixturePercent);\n" +
                        "}");
    }

    @Override
    public void onInitLocations() {
        super.onInitLocations();

        texture2Location = GLES20.glGetUniformLocation(programHandle, "sTexture2");
        mixPercentLocation = GLES20.glGetUniformLocation(programHandle, "mixturePercent");
    }

    @Override
    public void onDraw() {
        // 绑定第二个texture到纹理单元1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler uniform takes the unit index 1, not the texture name.
        setInteger(texture2Location, 1);

        setFloat(mixPercentLocation, mixPercent);
    }

    @Override
    public void unbindTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Unit 1 is cleared after drawing so textureId does not stay bound there.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
