/*
 * Shared GL ES 2.0 toolkit: shader source fragments that filters concatenate, and static helpers
 * for textures, framebuffers, buffers and program building. It also holds two stateful classes.
 * ClipMaskHelper owns one texture-backed framebuffer and swaps it in and out around a draw.
 * AudioPlayerState owns a compiled program and draws a texture through a fixed sequence of
 * subclass hooks. Every GL call acts on the calling thread's current context.
 */
package app.filter.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * GL 基础层：纹理程序基类、离屏缓冲、工具方法。
 * 滤镜的着色器约定：uMVPMatrix、uTexMatrix、aPosition、aTextureCoord、vTextureCoord、sTexture（纹理单元 0）。
 */
public class GlHelpers {
    public static final String TAG = "GlHelpers";

    /**
     * One shared array, set to identity in the static block below. The two aliases point at the
     * same object, so writing into any of them changes all three and every default draw.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];
    public static final float[] DEFAULT_MATRIX = IDENTITY_MATRIX;
    public static final float[] DEFAULT_COORDS = IDENTITY_MATRIX;

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    /**
     * Positions go through uMVPMatrix and texture coordinates through uTexMatrix, so identity
     * matrices map the full source onto the full vertex rect.
     */
    public static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * Both headers declare sTexture, so a filter body can use the same texture2D call after either
     * one.
     */
    public static final String FRAGMENT_HEADER_2D = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n";

    /**
     * The extension directive has to come before any other statement in the shader.
     */
    public static final String FRAGMENT_HEADER_OES = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n";

    /**
     * Plain copy body; with identity matrices it reproduces the source unchanged.
     */
    public static final String COPY_MAIN = "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /** 512x512 的查找表（8x8 格，每格 64x64）：按颜色取表里的颜色 */
    public static final String LOOKUP_FUNCTION = "uniform sampler2D filterTexture;\n" +
            "uniform float filterValue;\n" +
            "vec3 lookup(vec3 color) {\n" +
            "    float blue = color.b * 63.0;\n" +
            "    vec2 quad1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n" +
            "    vec2 quad2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n" +
            "    vec2 offset = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "    vec3 c1 = texture2D(filterTexture, quad1 * 0.125 + offset).rgb;\n" +
            "    vec3 c2 = texture2D(filterTexture, quad2 * 0.125 + offset).rgb;\n" +
            "    return mix(color, mix(c1, c2, fract(blue)), filterValue);\n" +
            "}\n";

    /** 亮度（加）、对比度、饱和度、曝光（档）、色调（色相旋转，弧度） */
    public static final String ADJUST_FUNCTION = "uniform float brightness;\n" +
            "uniform float contrast;\n" +
            "uniform float saturation;\n" +
            "uniform float exposure;\n" +
            "uniform float tone;\n" +
            "vec3 adjust(vec3 color) {\n" +
            "    color = color * pow(2.0, exposure) + brightness;\n" +
            "    color = (color - 0.5) * contrast + 0.5;\n" +
            "    float y = dot(color, vec3(0.299, 0.587, 0.114));\n" +
            "    color = mix(vec3(y), color, saturation);\n" +
            "    float i = dot(color, vec3(0.596, -0.274, -0.322));\n" +
            "    float q = dot(color, vec3(0.211, -0.523, 0.312));\n" +
            "    vec2 iq = vec2(i * cos(tone) - q * sin(tone), i * sin(tone) + q * cos(tone));\n" +
            "    color = vec3(y + 0.956 * iq.x + 0.621 * iq.y, y - 0.272 * iq.x - 0.647 * iq.y, y - 1.106 * iq.x + 1.703 * iq.y);\n" +
            "    return clamp(color, 0.0, 1.0);\n" +
            "}\n";

    /**
     * glGetError returns one recorded flag per call, so one check logs at most one error and
     * leaves any others queued.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Null-safe; GL silently ignores 0 and names that are not textures.
     */
    public static void deleteTextures(int[] textures) {
        if (textures != null) GLES20.glDeleteTextures(textures.length, textures, 0);
    }

    public static void release(int[] textures) {
        deleteTextures(textures);
    }

    public static void deleteFramebuffers(int[] framebuffers) {
        if (framebuffers != null) GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
    }

    public static void deleteBuffers(int[] buffers) {
        if (buffers != null) GLES20.glDeleteBuffers(buffers.length, buffers, 0);
    }

    /**
     * Fills the array with new names; each becomes an object only when first bound.
     */
    public static void framebufferHandles(int[] framebuffers) {
        GLES20.glGenFramebuffers(framebuffers.length, framebuffers, 0);
    }

    public static void textureHandles(int[] textures) {
        GLES20.glGenTextures(textures.length, textures, 0);
    }

    /** 为每个帧缓冲分配一张 width x height 的 RGBA 纹理并挂上 */
    public static void attachTextures(int[] textures, int[] framebuffers, int width, int height) {
        // Requires framebuffers to be at least as long as textures. The caller's framebuffer
        // binding is restored afterwards, but the last texture stays bound to GL_TEXTURE_2D on the
        // active unit.
        int[] previous = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        for (int i = 0; i < textures.length; i++) {
            setupTexture(textures[i], width, height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[i], 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
        checkGlError("attachTextures");
    }

    /**
     * Generates one name per array slot and pairs textures[i] with framebuffers[i] at width x
     * height.
     */
    public static void createFrameBuffer(int[] textures, int[] framebuffers, int width, int height) {
        textureHandles(textures);
        framebufferHandles(framebuffers);
        attachTextures(textures, framebuffers, width, height);
    }

    /**
     * Allocates storage with no pixel data, so the contents are undefined until something is drawn
     * into them.
     */
    static void setupTexture(int texture, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        setTextureParams();
    }

    /**
     * Linear filtering without mipmaps and edge clamping keep non-power-of-two textures complete
     * under GL ES 2.0, which allows them only with these settings.
     */
    static void setTextureParams() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Returns 0 for a null or recycled bitmap. The bitmap stays with the caller, and the 2D
     * binding is reset to 0 before returning.
     */
    public static int loadTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return 0;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        setTextureParams();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    public static int createTexture(Bitmap bitmap) {
        return loadTexture(bitmap);
    }

    /** 从 assets 读图片作纹理；路径为空或读不到时返回 0 */
    public static int loadTexture(Context context, String assetPath) {
        if (assetPath == null || assetPath.isEmpty()) return 0;
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int texture = loadTexture(bitmap);
            // The decoded bitmap is only needed for the upload and is recycled right after. A
            // stream that fails to decode gives null, which loadTexture turns into 0.
            if (bitmap != null) bitmap.recycle();
            return texture;
        } catch (Exception e) {
            Log.w(TAG, "loadTexture " + assetPath, e);
            return 0;
        }
    }

    /**
     * GL reads client-side vertex arrays from direct, native-order memory; 4 bytes per float, with
     * the position reset so reading starts at index 0.
     */
    public static FloatBuffer toFloatBuffer(float[] array) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(array).position(0);
        return buffer;
    }

    /**
     * Same layout for shorts, at 2 bytes each.
     */
    public static ShortBuffer toShortBuffer(short[] array) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(array.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(array).position(0);
        return buffer;
    }

    public static ShortBuffer createShortBuffer(short[] array) {
        return toShortBuffer(array);
    }

    /**
     * Returns 0 on compile failure after logging and deleting the shader; callers get no
     * exception.
     */
    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (shader != 0 && compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * The shaders are deleted right after linking, but GL keeps them alive while they stay
     * attached, so the program remains usable. A failed link logs, deletes the program and returns
     * 0. A shader that failed to compile leaves nothing to attach, so the link fails too.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (program != 0 && linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    /** 工具方法的另一个名字 */
    public static final class GlUtil extends GlHelpers {
        /**
         * The private constructor blocks instances; only the inherited static helpers are
         * reachable under this name.
         */
        private GlUtil() {
        }
    }

    /** 顶点与纹理坐标（两分量一个点） */
    public static class Geometry {
        /**
         * Triangle-strip order: bottom-left, bottom-right, top-left, top-right. Each texture
         * coordinate pairs with the vertex at the same index, so (0,0) maps to the bottom-left
         * corner.
         */
        public static final float[] FULL_RECT = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        public static final float[] FULL_RECT_TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
        /**
         * Each Geometry has its own buffers; replacing coordinates allocates a new direct buffer
         * instead of writing into the old one.
         */
        public FloatBuffer vertexBuffer = toFloatBuffer(FULL_RECT);
        public FloatBuffer texCoordBuffer = toFloatBuffer(FULL_RECT_TEX);
        public int vertexCount = 4;

        public void setVertexCoords(float[] coords) {
            vertexBuffer = toFloatBuffer(coords);
            // Two floats per vertex, so an 8-float array gives 4 vertices. Texture coordinates do
            // not change this count, so they need at least as many points.
            vertexCount = coords.length / 2;
        }

        public void setTextureCoords(float[] coords) {
            texCoordBuffer = toFloatBuffer(coords);
        }

        public void setVertexArray(float[] coords) {
            setVertexCoords(coords);
        }

        public void setTexCoordArray(float[] coords) {
            setTextureCoords(coords);
        }
    }

    /**
     * 离屏缓冲：一张纹理挂在一个帧缓冲上。
     * 绑定时记下之前的帧缓冲与视口并清屏，取纹理时还原。
     */
    public static class ClipMaskHelper {
        public int width;
        public int height;
        public int framebuffer;
        public int texture;
        private final int[] previousFramebuffer = new int[1];
        private final int[] previousViewport = new int[4];
        private boolean bound;

        /**
         * Returns at once when a framebuffer exists at the same size. Otherwise the old texture is
         * deleted and a new one allocated, so texture ids handed out earlier become invalid.
         */
        public void setSize(int width, int height) {
            if (framebuffer != 0 && this.width == width && this.height == height) return;
            release();
            this.width = width;
            this.height = height;
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            texture = ids[0];
            GLES20.glGenFramebuffers(1, ids, 0);
            framebuffer = ids[0];
            attachTextures(new int[]{texture}, new int[]{framebuffer}, width, height);
        }

        public void resize(int width, int height) {
            setSize(width, height);
        }

        public void setup(int width, int height) {
            setSize(width, height);
        }

        /**
         * The previous framebuffer and viewport are captured only on the first bind after a
         * getTexture, so repeated binds still restore the original target. Every call clears with
         * whatever clear color is current.
         */
        public void bind() {
            if (!bound) {
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFramebuffer, 0);
                GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, previousViewport, 0);
                bound = true;
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }

        public void init() {
            bind();
        }

        public void enable() {
            bind();
        }

        public void removeFromLayout() {
            bind();
        }

        /**
         * Restores the saved framebuffer and viewport once per bind; without a preceding bind it
         * only returns the id.
         */
        public int getTexture() {
            if (bound) {
                bound = false;
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer[0]);
                GLES20.glViewport(previousViewport[0], previousViewport[1], previousViewport[2], previousViewport[3]);
            }
            return texture;
        }

        public int getTextureId() {
            return getTexture();
        }

        public int getTexName() {
            return getTexture();
        }

        public int outputTexture() {
            return getTexture();
        }

        public int draw() {
            return getTexture();
        }

        /**
         * Zeroing the ids makes the next setSize reallocate and a second release do nothing.
         */
        public void release() {
            if (texture != 0) GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            if (framebuffer != 0) GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            texture = 0;
            framebuffer = 0;
        }

        public void recycle() {
            release();
        }
    }

    /**
     * 纹理程序基类：编译着色器，画一张纹理到当前帧缓冲。
     * 子类在各个钩子里取 uniform 位置（首次绘制前调用一次）、每次绘制前设 uniform、绘制后解绑。
     */
    public static class AudioPlayerState {
        /**
         * Three names for one program id; they are set together in the constructor and zeroed
         * together in onRecycle.
         */
        public int programHandle;
        public int program;
        public int programId;
        public int textureTarget;
        public final Geometry geometry = new Geometry();
        /**
         * A second name for the same Geometry instance.
         */
        public final Geometry drawable = geometry;
        /**
         * False until the first draw, which reads the base locations and runs the location hooks
         * once.
         */
        private boolean located;
        private int positionLocation;
        private int textureCoordLocation;
        private int mvpMatrixLocation;
        private int texMatrixLocation;
        private int textureLocation;
        private ClipMaskHelper outputTarget;

        /**
         * Compiles and links at construction, so a GL context must be current here; a failed build
         * leaves all three ids at 0.
         */
        public AudioPlayerState(int textureTarget, String vertexShader, String fragmentShader) {
            this.textureTarget = textureTarget;
            programHandle = program = programId = createProgram(vertexShader, fragmentShader);
        }

        // 取 uniform 位置的钩子
        public void onInitLocations() {
        }

        /**
         * This and the other location hooks through init run once, in declaration order, inside
         * the first drawTexture, after the base locations are read.
         */
        public void onInit() {
        }

        public void fetchUniformLocations() {
        }

        public void initUniformLocations() {
        }

        public void initLocations() {
        }

        public void init() {
        }

        // 每次绘制前设 uniform 的钩子
        public void onDraw() {
        }

        /**
         * onDraw and the four hooks after it run on every draw, after program, texture and
         * attribute setup and before glDrawArrays, so any uniform set there applies to that draw.
         */
        public void applyUniforms() {
        }

        public void uploadUniforms() {
        }

        public void bindAndDraw() {
        }

        public void onPassUniforms() {
        }

        // 绘制后的钩子
        public void unbindTexture() {
        }

        /**
         * The end hooks run after the draw call and attribute disabling, before the texture and
         * program are unbound.
         */
        public void onDrawEnd() {
        }

        public void releaseTexture() {
        }

        /**
         * When this returns true, every draw blends, even if the caller passed false.
         */
        public boolean isBlendEnabled() {
            return false;
        }

        public AudioPlayerState createChild() {
            return null;
        }

        /**
         * Only sets the clear color to transparent black; ClipMaskHelper.bind is what clears.
         */
        public void clearColor() {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        }

        public void setInt(int location, int value) {
            GLES20.glUniform1i(location, value);
        }

        public void setInteger(int location, int value) {
            setInt(location, value);
        }

        public void setIntUniform(int location, int value) {
            setInt(location, value);
        }

        public void setUniformInt(int location, int value) {
            setInt(location, value);
        }

        public void setFloat(int location, float value) {
            GLES20.glUniform1f(location, value);
        }

        public void setFloatUniform(int location, float value) {
            setFloat(location, value);
        }

        public void setUniformFloat(int location, float value) {
            setFloat(location, value);
        }

        /**
         * Reads two floats from index 0; setFloatArrayUniform also lands here, so it uploads one
         * vec2, not a whole array.
         */
        public void setVec2(int location, float[] value) {
            GLES20.glUniform2fv(location, 1, value, 0);
        }

        public void setUniformVec2(int location, float[] value) {
            setVec2(location, value);
        }

        public void setFloatArrayUniform(int location, float[] value) {
            setVec2(location, value);
        }

        /**
         * Reads four floats from index 0.
         */
        public void setVec4(int location, float[] value) {
            GLES20.glUniform4fv(location, 1, value, 0);
        }

        public void setUniformVec4(int location, float[] value) {
            setVec4(location, value);
        }

        /** 按显示区 (width, height) 与内容 (imgWidth, imgHeight) 的宽高比，把矩形顶点设成内容居中撑满的大小（投影空间高为 2） */
        public void setSize(float width, float height, float imgWidth, float imgHeight) {
            // Example: display 1080 x 1920, content 1920 x 1080. 1920/1080 = 1.78 exceeds
            // 1080/1920 = 0.5625, so the height becomes 0.5625 * 1080 = 607.5 and the width stays
            // 1080. Dividing both by the display height gives x = 0.5625 and y = 0.316. Otherwise
            // the width shrinks instead, so the content always fits inside the display at its own
            // aspect ratio.
            float displayWidth = width;
            float displayHeight = height;
            if (height / width > imgHeight / imgWidth) {
                displayHeight = imgHeight / imgWidth * width;
            } else {
                displayWidth = height / (imgHeight / imgWidth);
            }
            float x = displayWidth / height;
            float y = displayHeight / height;
            geometry.setVertexCoords(new float[]{-x, -y, x, -y, -x, y, x, y});
        }

        public void setSize(int width, int height, int imgWidth, int imgHeight) {
            setSize((float) width, (float) height, (float) imgWidth, (float) imgHeight);
        }

        public void setInputSize(int width, int height, int imgWidth, int imgHeight) {
            setSize(width, height, imgWidth, imgHeight);
        }

        /** 画成整幅（单位矩阵） */
        public void drawTexture(int texture) {
            drawTexture(texture, IDENTITY_MATRIX, IDENTITY_MATRIX, false);
        }

        public void bindTexture(int texture) {
            drawTexture(texture);
        }

        public void draw(int texture) {
            drawTexture(texture);
        }

        public void setIndex(int texture) {
            drawTexture(texture);
        }

        /** 画一张纹理到当前帧缓冲；blend 为真时按预乘 alpha 叠在已有内容上 */
        public void drawTexture(int texture, float[] texMatrix, float[] mvpMatrix, boolean blend) {
            // First call only. A name the shader lacks gives -1, and the checks below skip those
            // locations.
            if (!located) {
                located = true;
                positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
                textureCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
                mvpMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
                texMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uTexMatrix");
                textureLocation = GLES20.glGetUniformLocation(programHandle, "sTexture");
                onInitLocations();
                onInit();
                fetchUniformLocations();
                initUniformLocations();
                initLocations();
                init();
            }
            GLES20.glUseProgram(programHandle);
            // Always samples from unit 0, matching the sTexture value set below; textureTarget
            // decides between a 2D and an external binding.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(textureTarget, texture);
            if (textureLocation >= 0) GLES20.glUniform1i(textureLocation, 0);
            if (mvpMatrixLocation >= 0) GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
            if (texMatrixLocation >= 0) GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
            if (positionLocation >= 0) {
                GLES20.glEnableVertexAttribArray(positionLocation);
                // Two floats per vertex with an 8-byte stride, read from the current Geometry
                // buffers.
                GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, geometry.vertexBuffer);
            }
            if (textureCoordLocation >= 0) {
                GLES20.glEnableVertexAttribArray(textureCoordLocation);
                GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 8, geometry.texCoordBuffer);
            }
            onDraw();
            applyUniforms();
            uploadUniforms();
            bindAndDraw();
            onPassUniforms();
            boolean blending = blend || isBlendEnabled();
            if (blending) {
                GLES20.glEnable(GLES20.GL_BLEND);
                // ONE with ONE_MINUS_SRC_ALPHA expects premultiplied source colors.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            }
            draw();
            // Blending, attribute arrays, texture binding and program are all reset after the
            // draw, so none of them carries into the next draw.
            if (blending) GLES20.glDisable(GLES20.GL_BLEND);
            if (positionLocation >= 0) GLES20.glDisableVertexAttribArray(positionLocation);
            if (textureCoordLocation >= 0) GLES20.glDisableVertexAttribArray(textureCoordLocation);
            unbindTexture();
            onDrawEnd();
            releaseTexture();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(textureTarget, 0);
            GLES20.glUseProgram(0);
        }

        public void draw(int texture, float[] texMatrix, float[] mvpMatrix, boolean blend) {
            drawTexture(texture, texMatrix, mvpMatrix, blend);
        }

        public void drawFrame(int texture, float[] texMatrix, float[] mvpMatrix, boolean blend) {
            drawTexture(texture, texMatrix, mvpMatrix, blend);
        }

        public void render(int texture, float[] texMatrix, float[] mvpMatrix, boolean blend) {
            drawTexture(texture, texMatrix, mvpMatrix, blend);
        }

        public void drawWithMatrices(int texture, float[] texMatrix, float[] mvpMatrix, boolean blend) {
            drawTexture(texture, texMatrix, mvpMatrix, blend);
        }

        /** 顶点的绘制调用 */
        public void draw() {
            // Uses the vertex count from the last setVertexCoords, 4 for the default rect.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, geometry.vertexCount);
        }

        /** 画到自己的离屏缓冲，返回其纹理 */
        public int renderToTexture(int texture, int width, int height) {
            // The output buffer is created on first use and reallocated only when width or height
            // change. Calls at the same size return the same texture id, so each call overwrites
            // the previous result.
            if (outputTarget == null) outputTarget = new ClipMaskHelper();
            outputTarget.setSize(width, height);
            outputTarget.bind();
            drawTexture(texture);
            return outputTarget.getTexture();
        }

        public int render(int texture, int width, int height) {
            return renderToTexture(texture, width, height);
        }

        public int draw(int texture, int width, int height) {
            return render(texture, width, height);
        }

        /**
         * Deletes the program and this instance's output buffer; the geometry buffers are left to
         * garbage collection.
         */
        public void onRecycle() {
            if (programHandle != 0) GLES20.glDeleteProgram(programHandle);
            programHandle = program = programId = 0;
            if (outputTarget != null) outputTarget.release();
        }

        public void release() {
            onRecycle();
        }
    }
}
