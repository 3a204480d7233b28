/*
 * Applies a colour lookup texture plus brightness, contrast, saturation, exposure, tone and
 * transparency adjustments to an input texture with one GL program. The constructor builds the
 * fragment shader, onInit reads the uniform locations, and each onDraw reloads the lookup texture
 * when the shared ShaderParameter asks for it and writes its current values into those uniforms.
 * onInit must run before onDraw, which uses the locations it fills.
 */
package app.filter.adjust;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.resource.FilterResourcesKt;
import app.common.util.text.BuilderStringDecoder;
import com.faceunity.arvideo.entity.ShaderParameter;
import app.common.util.text.StringDecoder;

public class BeautyFilter extends GlHelpers.AudioPlayerState {
    public int filterTextureLocation;
    /**
     * Zero or less means no lookup texture is loaded, and it starts at 0, so the first reload
     * releases nothing.
     */
    public int textureId;
    public int brightnessLocation;
    public int filterValueLocation;
    public int toneLocation;
    public int transparencyLocation;
    public int contrastLocation;
    public int saturationLocation;
    public int exposureLocation;
    public Context context;
    public ShaderParameter shaderParameter;
    public GlHelpers.ClipMaskHelper textureHelper;

    static {
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * The shader divides out alpha before filtering and multiplies it back after, so a texel (0.4,
     * 0.2, 0.2, 0.5) is filtered as (0.8, 0.4, 0.4). The transparency factor then scales all four
     * channels.
     */
    public BeautyFilter(Context context, int i, ShaderParameter shaderParameter) {
        // 36197 is GL_TEXTURE_EXTERNAL_OES
        super(i, GlHelpers.VERTEX_SHADER, (i == 36197 ? GlHelpers.FRAGMENT_HEADER_OES : GlHelpers.FRAGMENT_HEADER_2D) + GlHelpers.LOOKUP_FUNCTION + GlHelpers.ADJUST_FUNCTION
                + "uniform float transparency;\n"
                + "void main() {\n"
                + "    vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "    vec3 rgb = color.a > 0.0 ? color.rgb / color.a : color.rgb;\n"
                + "    gl_FragColor = vec4(adjust(lookup(rgb)) * color.a, color.a) * transparency;\n"
                + "}\n");
        // The application context lets textures load later without holding on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        this.shaderParameter = shaderParameter;
        this.textureHelper = new GlHelpers.ClipMaskHelper();
    }

    public GlHelpers.ClipMaskHelper getOutputFrameBuffer() {
        return textureHelper;
    }

    @Override
    public void onInit() {
        super.onInit();
        // These lookups use programHandle only after super.onInit, and glGetUniformLocation gives
        // -1 for a name the program lacks.
        this.filterTextureLocation = GLES20.glGetUniformLocation(programHandle, "filterTexture");
        this.filterValueLocation = GLES20.glGetUniformLocation(programHandle, "filterValue");
        this.brightnessLocation = GLES20.glGetUniformLocation(programHandle, "brightness");
        this.contrastLocation = GLES20.glGetUniformLocation(programHandle, "contrast");
        this.saturationLocation = GLES20.glGetUniformLocation(programHandle, "saturation");
        this.exposureLocation = GLES20.glGetUniformLocation(programHandle, "exposure");
        this.toneLocation = GLES20.glGetUniformLocation(programHandle, "tone");
        this.transparencyLocation = GLES20.glGetUniformLocation(programHandle, "transparency");
    }

    @Override
    public void onDraw() {
        if (this.shaderParameter.isNeedUpdateFilter()) {
            int i = this.textureId;
            if (i > 0) {
                // The old texture is freed before its replacement loads, so each filter change
                // leaves no GL texture behind.
                GlHelpers.GlUtil.release(new int[]{i});
            }
            this.textureId = GlHelpers.GlUtil.loadTexture(this.context, FilterResourcesKt.getFilterPath(this.shaderParameter.getFilterKey()));
        }
        // Bind the filter texture to GL_TEXTURE1 (GL_TEXTURE_2D target)
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, this.textureId);
        // Points the sampler at unit 1, matching the unit bound just above.
        setInt(this.filterTextureLocation, 1);
        // The stored value is scaled by 0.01, so 80 becomes 0.8, and with no texture loaded the
        // strength is sent as 0.
        setFloat(this.filterValueLocation, this.textureId <= 0 ? 0.0f : this.shaderParameter.getShaderValue(this.shaderParameter.getFilterKey()) * 0.01f);
        setFloat(this.brightnessLocation, this.shaderParameter.getBrightness());
        setFloat(this.contrastLocation, this.shaderParameter.getContrast());
        setFloat(this.saturationLocation, this.shaderParameter.getSaturation());
        setFloat(this.exposureLocation, this.shaderParameter.getExposure());
        setFloat(this.toneLocation, this.shaderParameter.getTone());
        setFloat(this.transparencyLocation, this.shaderParameter.getTransparency());
    }

    @Override
    public void onDrawEnd() {
        // Clears unit 1 after the draw so the lookup texture does not stay bound for later draws.
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, 0);
    }
}
