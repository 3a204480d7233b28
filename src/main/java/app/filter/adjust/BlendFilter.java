package app.filter.adjust;

import android.opengl.GLES20;
import app.filter.adjust.glhelpers.AudioPlayerState;
import app.filter.adjust.glhelpers.ClipMaskHelper;
import app.common.util.text.StringDecoder;

/**
 * 混合处理的filter
 */
public abstract class BlendFilter extends AudioPlayerState {
    public BlendFilter(int textureTarget, String vertexShader, String fragmentShader) {
        super(textureTarget, vertexShader, fragmentShader);
    }

    /**
     * 绘制到离屏缓冲，返回其纹理
     *
     * @param textureName 要绘制的图
     */
    public int drawToTexture(int textureTarget, int textureName, float mixPercent,
                             int width, int height) {
        ClipMaskHelper renderTarget = this.renderTarget;

        renderTarget.resize(width, height);
        renderTarget.bind();

        this.textureId = textureName;
        this.mixPercent = mixPercent * 0.01f;

        draw(textureTarget);
        return this.renderTarget.getTexture();
    }
    public void clearColor() {
        // 设置清屏颜色为透明
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    }
    public int textureId;
    public int mixPercentLocation;
    public int texture2Location;
    public float mixPercent = 0.0f;
    public ClipMaskHelper renderTarget = new ClipMaskHelper();

    static {
        StringDecoder.decode(new byte[]{}, "");
    }

    @Override
    public void onInitLocations() {
        super.onInitLocations();

        texture2Location = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
        mixPercentLocation = GLES20.glGetUniformLocation(programHandle, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onDraw() {
        // 绑定第二个texture到纹理单元1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        setInteger(texture2Location, 1);

        setFloat(mixPercentLocation, mixPercent);
    }

    @Override
    public void unbindTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void release() {
        super.release();
        renderTarget.release();
    }
}
