/*
 * Holds the buffers, matrices and handles used for OpenGL ES 2.0 drawing. The constructor fills a
 * direct float buffer with the quad vertices and sets the transform to identity. loadShader
 * compiles shader source, and checkGlError turns a pending GL error into an exception. Both GL
 * methods need a current GL context on the calling thread.
 */
package app.audio;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.common.util.text.BuilderStringDecoder;
import app.common.util.text.StringDecoder;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GlHelper {
    public   FloatBuffer vertexBuffer;
    public int width;
    public int height;
    public float [] projectionMatrix=new float[16];
    public float [] transformMatrix=new float[16];
    public int frameBuffer;
    public int texture;
    public int format;
    public int unsetHandle=-12345;
    public int textureIndex=0;

    public void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            // Throws on the first error glGetError reports, so the loop body runs at most once.
            // The message is op, then decoded text, then the numeric error code.
            throw new RuntimeException(BuilderStringDecoder.newBuilder(op)
                    .append(StringDecoder.decode(new byte[]{}, "")).append(error).toString());
        }
    }

    public GlHelper(int idx){
        textureIndex=idx;
        // Four vertices of five floats make 20 floats, or 80 bytes. The buffer is direct and in
        // native byte order so GL can read it. Its position is reset to 0 after put so reads start
        // at the first vertex.
        vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(QUAD_VERTICES).position(0);
        Matrix.setIdentityM(transformMatrix, 0);
    }
    public static final String TEXT_A = StringDecoder.decode(new byte[]{}, "");

    public static final String TEXT_B = StringDecoder.decode(new byte[]{}, "");
    public static final float[] QUAD_VERTICES = {
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f,
    };
    public final int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError(StringDecoder.decode(new byte[]{}, "") + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // When compilation fails the shader is deleted and 0 is returned, so callers must test for
        // 0.
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }
}
