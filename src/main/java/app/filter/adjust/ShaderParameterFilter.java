/*
 * Applies a lookup-table colour filter. The fragment shader un-premultiplies each pixel, maps its
 * RGB through lookup, and multiplies the result by alpha again. On every draw, the filter texture
 * named by the ShaderParameter's filter key is reloaded onto texture unit 1, and the intensity is
 * read from that same parameter, so edits to the parameter show up on the next draw.
 */
package app.filter.adjust;

import android.content.Context;
import android.opengl.GLES20;

import com.faceunity.arvideo.entity.ShaderParameter;

import app.filter.resource.FilterResourcesKt;
import app.common.util.text.StringDecoder;

/**
 * 功能说明：
 * 构造时为shader传入一个ShaderParameter对象，实例化后，只要ShaderParameter对象参数改变，该滤镜就会使用ShaderParameter中的参数绘制
 **/
public class ShaderParameterFilter extends GlHelpers.AudioPlayerState {
    public Context appContext;
    public ShaderParameter shaderParameter;
    public int textureLocation;
    public int intensityLocation;
    public int textureId;

    static {
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
    }

    public ShaderParameterFilter(Context context, ShaderParameter shaderParameter) {
        // Transparent pixels (alpha 0) skip the division and keep their raw rgb, which avoids
        // dividing by zero.
        super(3553, GlHelpers.VERTEX_SHADER, GlHelpers.FRAGMENT_HEADER_2D + GlHelpers.LOOKUP_FUNCTION
                + "void main() {\n"
                + "    vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "    vec3 rgb = color.a > 0.0 ? color.rgb / color.a : color.rgb;\n"
                + "    gl_FragColor = vec4(lookup(rgb) * color.a, color.a);\n"
                + "}\n");
        this.appContext = context.getApplicationContext();
        this.shaderParameter = shaderParameter;
    }

    @Override
    public void fetchUniformLocations() {
        super.fetchUniformLocations();
        this.textureLocation = GLES20.glGetUniformLocation(this.programHandle, "filterTexture");
        this.intensityLocation = GLES20.glGetUniformLocation(this.programHandle, "filterValue");
    }


    @Override
    public void bindAndDraw() {
        // The previous upload is deleted before reloading, so repeated draws do not accumulate
        // textures.
        if (this.textureId > 0) {
            GlHelpers.GlUtil.deleteTextures(new int[]{this.textureId});
        }
        textureId = GlHelpers.GlUtil.loadTexture(appContext, FilterResourcesKt.getFilterTexture(shaderParameter.getFilterKey()));
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(textureTarget, textureId);
        // The sampler is set to unit 1 to match the GL_TEXTURE1 activation above.
        setInteger(textureLocation, 1);

        // 没有加载到纹理时强度为0
        float v = 0f;
        if (this.textureId > 0) {
            // The stored value is scaled by 0.01, so 75 becomes an intensity of 0.75.
            v = shaderParameter.getShaderValue(shaderParameter.getFilterKey()) * 0.01f;
        }

        setFloat(intensityLocation, v);
    }

    @Override
    public void releaseTexture() {
        // Clears the unit-1 binding that bindAndDraw set.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
