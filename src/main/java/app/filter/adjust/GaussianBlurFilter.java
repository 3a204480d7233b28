/*
 * Blurs a texture on the GPU with a separable binomial kernel in three offscreen draws. blur first
 * copies the input through a lazily created pre-pass filter into the first framebuffer, then blurs
 * horizontally into the second and vertically into the third, and returns the third texture. The
 * three framebuffers and textures are created on first use and rebuilt whenever the size changes.
 * The caller's framebuffer binding and viewport are saved before drawing and restored afterwards,
 * and release frees the pre-pass filters and GL objects.
 */
package app.filter.adjust;

import android.opengl.GLES20;

import app.common.util.text.BuilderStringDecoder;
import app.common.util.text.StringDecoder;

/**
 * The radius given to the constructor selects the fragment shader's kernel, and the stepX and
 * stepY fields set the direction of each pass.
 */
public class GaussianBlurFilter extends GlHelpers.AudioPlayerState {

    public DefaultTextureFilter horizontalPass;

    public ImageSizeUtil verticalPass;

    /**
     * Three framebuffers paired with three textures, index 0 for the copy, 1 for the horizontal
     * result and 2 for the vertical result.
     */
    public int[] framebuffers;

    public int[] textures;

    /**
     * Sent as the shader's sampleSpacing, so tap i sits 4·i texels from the centre.
     */
    public int textureUnit = 4;

    public float stepX;

    public float stepY;

    public int width;

    public int height;

    public int textureLocation;

    public int stepXLocation;

    public int stepYLocation;

    static {
        // Decoded values are discarded.
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
    }

    public GaussianBlurFilter(int radius) {
        super(GLES20.GL_TEXTURE_2D, GlHelpers.VERTEX_SHADER, GlHelpers.FRAGMENT_HEADER_2D
                + "uniform int sampleSpacing;\n"
                + "uniform float stepX;\n"
                + "uniform float stepY;\n"
                + "vec4 sampleAt(float i) {\n"
                + "    return texture2D(sTexture, vTextureCoord + vec2(stepX, stepY) * i * float(sampleSpacing));\n"
                + "}\n"
                + passSuffix(radius));
    }

    /**
     * Weights are a row of binomial coefficients that sums to 1: radius 2 is 1,4,6,4,1 over 16
     * (6/16 = 0.375), radius 3 is row 6 over 64 (20/64 = 0.3125), and any other value uses row 8
     * over 256 (70/256 = 0.2734375), four taps a side.
     */
    public static String passSuffix(int radius) {
        switch (radius) {
            case 2:
                return "void main() {\n"
                        + "    gl_FragColor = sampleAt(0.0) * 0.375 + (sampleAt(-1.0) + sampleAt(1.0)) * 0.25\n"
                        + "            + (sampleAt(-2.0) + sampleAt(2.0)) * 0.0625;\n"
                        + "}\n";
            case 3:
                return "void main() {\n"
                        + "    gl_FragColor = sampleAt(0.0) * 0.3125 + (sampleAt(-1.0) + sampleAt(1.0)) * 0.234375\n"
                        + "            + (sampleAt(-2.0) + sampleAt(2.0)) * 0.09375 + (sampleAt(-3.0) + sampleAt(3.0)) * 0.015625;\n"
                        + "}\n";
            default:
                return "void main() {\n"
                        + "    gl_FragColor = sampleAt(0.0) * 0.2734375 + (sampleAt(-1.0) + sampleAt(1.0)) * 0.21875\n"
                        + "            + (sampleAt(-2.0) + sampleAt(2.0)) * 0.109375 + (sampleAt(-3.0) + sampleAt(3.0)) * 0.03125\n"
                        + "            + (sampleAt(-4.0) + sampleAt(4.0)) * 0.00390625;\n"
                        + "}\n";
        }
    }

    @Override
    public void fetchUniformLocations() {
        super.fetchUniformLocations();
        textureLocation = GLES20.glGetUniformLocation(programHandle, "sampleSpacing");
        stepXLocation = GLES20.glGetUniformLocation(programHandle, "stepX");
        stepYLocation = GLES20.glGetUniformLocation(programHandle, "stepY");
    }

    @Override
    public void applyUniforms() {
        // The sampleSpacing location receives textureUnit's value, not a texture unit.
        setIntUniform(textureLocation, textureUnit);
        setFloatUniform(stepXLocation, stepX);
        setFloatUniform(stepYLocation, stepY);
    }

    /**
     * The vertical flag only chooses the first-pass filter; both blur directions always run. The
     * returned texture belongs to this object, is drawn over by the next call of the same size,
     * and is deleted by release or by a size change.
     */
    public int blur(int texture, boolean vertical, int width, int height) {
        // A size change deletes the old objects before allocating new ones, so earlier returned
        // texture ids stop being valid.
        if (framebuffers == null || textures == null || this.width != width || this.height != height) {
            GlHelpers.GlUtil.deleteFramebuffers(framebuffers);
            GlHelpers.GlUtil.deleteTextures(textures);
            framebuffers = new int[3];
            textures = new int[3];
            GlHelpers.GlUtil.framebufferHandles(framebuffers);
            GlHelpers.GlUtil.textureHandles(textures);
            GlHelpers.GlUtil.attachTextures(textures, framebuffers, width, height);
            this.width = width;
            this.height = height;
        }
        int[] previousFramebuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFramebuffer, 0);
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        // Offscreen targets are this.width by this.height, so the viewport must match them, not
        // the caller's.
        GLES20.glViewport(0, 0, this.width, this.height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GlHelpers.AudioPlayerState pass;
        if (vertical) {
            if (verticalPass == null) {
                verticalPass = new ImageSizeUtil();
            }
            pass = verticalPass;
        } else {
            if (horizontalPass == null) {
                horizontalPass = new DefaultTextureFilter();
            }
            pass = horizontalPass;
        }
        pass.drawTexture(texture);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[1]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // applyUniforms sends the current step fields, so they are set before each draw: one texel
        // across, e.g. 1/1080 for a width of 1080.
        stepX = 1.0f / this.width;
        stepY = 0.0f;
        drawTexture(textures[0]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[2]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        stepX = 0.0f;
        stepY = 1.0f / this.height;
        drawTexture(textures[1]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer[0]);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        return textures[2];
    }

    @Override
    public void release() {
        super.release();
        if (verticalPass != null) {
            verticalPass.release();
        }
        if (horizontalPass != null) {
            horizontalPass.release();
        }
        GlHelpers.GlUtil.deleteFramebuffers(framebuffers);
        GlHelpers.GlUtil.deleteTextures(textures);
    }
}
