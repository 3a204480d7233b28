package app.filter.render.adjust;

import android.opengl.GLES20;

import com.faceunity.arvideo.entity.ShaderParameter;

import app.common.util.text.StringDecoder;

public class MaskValueObserver extends GlHelpers.AudioPlayerState {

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

    public MaskValueObserver(ShaderParameter shaderParameter) {
        super(GLES20.GL_TEXTURE_2D, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        this.shaderParameter = shaderParameter;
    }

    @Override
    public void onInit() {
        super.onInit();
        brightnessLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
        contrastLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
        saturationLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
        exposureLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
        toneLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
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
