package app.filter.adjust;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.resource.FilterResourcesKt;
import app.common.util.text.BuilderStringDecoder;
import com.faceunity.arvideo.entity.ShaderParameter;
import app.common.util.text.StringDecoder;

public class BeautyFilter extends GlHelpers.AudioPlayerState {
    public int filterTextureLocation;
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

    public BeautyFilter(Context context, int i, ShaderParameter shaderParameter) {
        // 36197 is GL_TEXTURE_EXTERNAL_OES
        super(i, StringDecoder.decode(new byte[]{}, ""), BuilderStringDecoder.appendDecoded(new byte[]{}, "", new StringBuilder().append(i == 36197 ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""))));
        this.context = context.getApplicationContext();
        this.shaderParameter = shaderParameter;
        this.textureHelper = new GlHelpers.ClipMaskHelper();
    }

    @Override
    public void onInit() {
        super.onInit();
        this.filterTextureLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
        this.filterValueLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
        this.brightnessLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
        this.contrastLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
        this.saturationLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
        this.exposureLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
        this.toneLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
        this.transparencyLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onDraw() {
        if (this.shaderParameter.isNeedUpdateFilter()) {
            int i = this.textureId;
            if (i > 0) {
                GlHelpers.GlUtil.release(new int[]{i});
            }
            this.textureId = GlHelpers.GlUtil.loadTexture(this.context, FilterResourcesKt.getFilterPath(this.shaderParameter.getFilterKey()));
        }
        // Bind the filter texture to GL_TEXTURE1 (GL_TEXTURE_2D target)
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, this.textureId);
        setInt(this.filterTextureLocation, 1);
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
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, 0);
    }
}
