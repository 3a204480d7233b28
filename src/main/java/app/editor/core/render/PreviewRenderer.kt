/*
 * Copy program for 2D textures: the fragment shader samples sTexture unchanged, and drawFrame
 * hands the texture to the base class. The base draws it into whatever framebuffer and viewport
 * are currently bound.
 */
package app.editor.core.render

import android.opengl.GLES20
import app.filter.adjust.GlHelpers

private const val VERTEX_SHADER = """
uniform mat4 uMVPMatrix;
uniform mat4 uTexMatrix;
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
varying vec2 vTextureCoord;
void main() {
    gl_Position = uMVPMatrix * aPosition;
    vTextureCoord = (uTexMatrix * aTextureCoord).xy;
}
"""

private const val FRAGMENT_SHADER = """
precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
void main() {
    gl_FragColor = texture2D(sTexture, vTextureCoord);
}
"""

/**
 * 把时间线渲染出的预览纹理画到 GLTextureView 当前视口（画布在视图中的留边区域）里。
 */
class PreviewRenderer : GlHelpers.AudioPlayerState(GLES20.GL_TEXTURE_2D, VERTEX_SHADER, FRAGMENT_SHADER) {
    /**
     * Identity texture and MVP matrices make the texture fill the vertex rect. The base
     * constructor compiles the program, so an instance needs a current GL context.
     */
    fun drawFrame(texture: Int) {
        drawTexture(texture)
    }
}
