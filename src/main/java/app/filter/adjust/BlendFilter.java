/*
 * Base class for two-texture filters that render offscreen. drawToTexture sizes and binds
 * renderTarget, stores the second texture and the scaled weight, and then calls draw. The onDraw
 * hook binds that texture to unit 1 and uploads the uniforms that onInitLocations located. The
 * static fragmentShader builder lets subclasses give only a blend expression.
 */
package app.filter.adjust;

import android.opengl.GLES20;
import app.filter.adjust.GlHelpers.AudioPlayerState;
import app.filter.adjust.GlHelpers.ClipMaskHelper;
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

        // The offscreen target is resized to width × height before it is bound, so each call draws
        // at the requested size.
        renderTarget.resize(width, height);
        renderTarget.bind();

        this.textureId = textureName;
        // Callers pass a percentage, so 50 becomes 0.5, the factor the shader applies to the
        // overlay alpha.
        this.mixPercent = mixPercent * 0.01f;

        draw(textureTarget);
        return this.renderTarget.getTexture();
    }
    public void clearColor() {
        // 设置清屏颜色为透明
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public int render(int texture, int texture2, float mixPercent, int width, int height) {
        // The first argument goes to draw as its target parameter, and the second becomes
        // textureId for unit 1.
        return drawToTexture(texture, texture2, mixPercent, width, height);
    }

    public void bind() {
        clearColor();
    }

    /**
     * 混合模式的片元着色器：底图 sTexture（b）上按 mixturePercent 叠图层 sTexture2（o），
     * blendExpression 是 b、o（去预乘的 rgb）的混合结果
     */
    public static String fragmentShader(String blendExpression) {
        // Colors are un-premultiplied before blending, skipping the divide when alpha is 0, and
        // the output is premultiplied again. For example, with over.a 1, mixturePercent 0.5 and
        // base.a 1, a is 0.5, alpha is 1, and rgb lies halfway between b and blend(b, o).
        return "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform sampler2D sTexture2;\n" +
                "uniform float mixturePercent;\n" +
                "vec3 blend(vec3 b, vec3 o) {\n" +
                "    return " + blendExpression + ";\n" +
                "}\n" +
                "void main() {\n" +
                "    vec4 base = texture2D(sTexture, vTextureCoord);\n" +
                "    vec4 over = texture2D(sTexture2, vTextureCoord);\n" +
                "    vec3 b = base.a > 0.0 ? base.rgb / base.a : base.rgb;\n" +
                "    vec3 o = over.a > 0.0 ? over.rgb / over.a : over.rgb;\n" +
                "    float a = over.a * mixturePercent;\n" +
                "    float alpha = a + base.a * (1.0 - a);\n" +
                "    gl_FragColor = vec4(mix(b, blend(b, o), a) * alpha, alpha);\n" +
                "}\n";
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

        texture2Location = GLES20.glGetUniformLocation(programHandle, "sTexture2");
        mixPercentLocation = GLES20.glGetUniformLocation(programHandle, "mixturePercent");
    }

    @Override
    public void onDraw() {
        // 绑定第二个texture到纹理单元1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // This always binds as GL_TEXTURE_2D, whatever target drawToTexture received.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        setInteger(texture2Location, 1);

        setFloat(mixPercentLocation, mixPercent);
    }

    @Override
    public void unbindTexture() {
        // Unit 1 is cleared after drawing so the overlay texture does not stay bound there.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void release() {
        super.release();
        // The offscreen target belongs to this filter and is freed along with it.
        renderTarget.release();
    }
}
