/*
 * Color adjustment pass built on the shared ADJUST_FUNCTION: the fragment shader divides out
 * alpha, adjusts the straight color, and multiplies alpha back in. Uniform locations are read once
 * before the first draw. The five values are read from shaderParameter on every draw, so changes
 * to it take effect on the next frame.
 */
package app.filter.adjust;

import android.opengl.GLES20;

import com.faceunity.arvideo.entity.ShaderParameter;

import app.common.util.text.StringDecoder;

public class ColorAdjustFilter extends GlHelpers.AudioPlayerState {

    public int brightnessLocation;
    public int contrastLocation;
    public int exposureLocation;
    public int saturationLocation;
    public int toneLocation;

    public ShaderParameter shaderParameter;

    static {
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
    }

    public ColorAdjustFilter(ShaderParameter shaderParameter) {
        // Example: a pixel (0.25, 0.25, 0.25, 0.5) is adjusted as 0.5 gray and written back scaled
        // by 0.5. A fully transparent pixel skips the division and comes out as (0, 0, 0, 0).
        super(GLES20.GL_TEXTURE_2D, GlHelpers.VERTEX_SHADER, GlHelpers.FRAGMENT_HEADER_2D + GlHelpers.ADJUST_FUNCTION
                + "void main() {\n"
                + "    vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "    vec3 rgb = color.a > 0.0 ? color.rgb / color.a : color.rgb;\n"
                + "    gl_FragColor = vec4(adjust(rgb) * color.a, color.a);\n"
                + "}\n");
        this.shaderParameter = shaderParameter;
    }

    /** 画输入纹理 */
    public void setIntensity(int texture) {
        // Draws the texture full-frame with identity matrices into the current framebuffer.
        drawTexture(texture);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Uses programHandle, which holds the same id as program.
        brightnessLocation = GLES20.glGetUniformLocation(programHandle, "brightness");
        contrastLocation = GLES20.glGetUniformLocation(programHandle, "contrast");
        saturationLocation = GLES20.glGetUniformLocation(programHandle, "saturation");
        exposureLocation = GLES20.glGetUniformLocation(programHandle, "exposure");
        toneLocation = GLES20.glGetUniformLocation(programHandle, "tone");
    }

    @Override
    public void onPassUniforms() {
        setFloat(brightnessLocation, shaderParameter.getBrightness());
        setFloat(contrastLocation, shaderParameter.getContrast());
        setFloat(saturationLocation, shaderParameter.getSaturation());
        setFloat(exposureLocation, shaderParameter.getExposure());
        setFloat(toneLocation, shaderParameter.getTone());
    }
}
