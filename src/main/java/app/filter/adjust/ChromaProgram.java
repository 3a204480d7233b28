/*
 * Chroma key pass: pixels whose color lies close to the key color become fully transparent, and
 * all others pass through unchanged. render draws the input into this class's own offscreen buffer
 * and returns that buffer's texture. onDraw feeds the key color and scope to the shader on every
 * draw. The texture type picks the sampler declaration, so external and 2D inputs share the same
 * key logic.
 */
package app.filter.adjust;

import android.graphics.Color;
import android.opengl.GLES20;

public final class ChromaProgram extends GlHelpers.AudioPlayerState {
    public final GlHelpers.ClipMaskHelper clipMaskHelper = new GlHelpers.ClipMaskHelper();
    /**
     * Key color as an ARGB int, pure green by default. scope starts at 0, and because the shader
     * tests value < scope*3, nothing is keyed until scope is raised above 0.
     */
    public int color = Color.parseColor("#00FF00");
    public int pickColorLocation;
    public float scope;
    public int scopeLocation;
    public int chromaXLocation;
    public int chromaYLocation;

    /**
     * Reallocates the offscreen buffer only when w or h change. Binding it saves the current
     * framebuffer and viewport and clears it; the input is then drawn full-frame, and getTexture
     * restores the previous binding and returns the result.
     */
    public final int render(int fromTexture, int w, int h) {
        GlHelpers.ClipMaskHelper clipMaskHelper = this.clipMaskHelper;
        clipMaskHelper.setSize(w, h);
        clipMaskHelper.init();
        bindTexture(fromTexture);
        return this.clipMaskHelper.getTexture();
    }

    /**
     * Both names run the same render path.
     */
    public int applyChroma(int fromTexture, int w, int h) {
        return render(fromTexture, w, h);
    }

    public int process(int fromTexture, int w, int h) {
        return render(fromTexture, w, h);
    }

    public int getChromaColor() {
        return color;
    }

    public void setChromaColor(int color) {
        this.color = color;
    }

    public float getChromaScope() {
        return scope;
    }

    public void setChromaScope(float scope) {
        this.scope = scope;
    }

    /**
     * The shader turns the RGB difference to pickColor into a weighted distance and clears the
     * pixel when it is below scope*3. With pickColor (0,1,0) and a pixel (0,0.5,0), dg is -0.5, so
     * value = sqrt(4*0.25) = 1.0, and the pixel is cleared only when scope exceeds 1/3.
     */
    public ChromaProgram(int textureType) {
        // 36197 is GL_TEXTURE_EXTERNAL_OES, which needs the external sampler
        super(textureType, "uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n}", (textureType == 36197 ? "#extension GL_OES_EGL_image_external : require\nuniform samplerExternalOES sTexture;" : "uniform sampler2D sTexture;") + "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform float chromaX;\nuniform float chromaY;\nuniform vec4 pickColor;\nuniform float scope;\n\nbool tranColor(vec4 texColor) {\n    float dr = texColor.r - pickColor.r;\n    float dg = texColor.g - pickColor.g;\n    float db = texColor.b - pickColor.b;\n    float uR = (texColor.r + pickColor.r)/2.0;\n    float value = sqrt((2.0+uR/256.0)*dr*dr + 4.0*dg*dg + (2.0+(255.0-uR)/256.0)*db*db);\n    if(value < scope * 3.0 ) {\n        return true;\n    }\n    \n    return false;\n}\n\nvoid main() {\n    vec4 texColor = texture2D(sTexture, vTextureCoord);\n//    vec4 chromaColor = texture2D(sTexture, vec2(chromaX,chromaY));\n    if(tranColor(texColor)) gl_FragColor = vec4(0.0, 0.0, 0.0, 0.0);\n    else gl_FragColor = texColor;\n}\n");
    }

    @Override // app.filter.adjust.GlHelpers.AudioPlayerState
    public void onInitLocations() {
        // Runs once, on the first draw, through the base class's lookup step; the super call sets
        // nothing itself.
        super.onInitLocations();
        this.chromaXLocation = GLES20.glGetUniformLocation(this.program, "chromaX");
        this.chromaYLocation = GLES20.glGetUniformLocation(this.program, "chromaY");
        this.scopeLocation = GLES20.glGetUniformLocation(this.program, "scope");
        this.pickColorLocation = GLES20.glGetUniformLocation(this.program, "pickColor");
    }

    @Override // app.filter.adjust.GlHelpers.AudioPlayerState
    public void onDraw() {
        setFloat(this.chromaXLocation, 0.1f);
        setFloat(this.chromaYLocation, 0.1f);
        // Channels are scaled to 0..1 to match texture samples; for the default green this gives
        // (0, 1, 0, 1).
        setVec4(this.pickColorLocation, new float[]{Color.red(this.color) / 255.0f, Color.green(this.color) / 255.0f, Color.blue(this.color) / 255.0f, Color.alpha(this.color) / 255.0f});
        setFloat(this.scopeLocation, this.scope);
    }

    @Override // app.filter.adjust.GlHelpers.AudioPlayerState
    public void release() {
        // The base frees the program and its own output buffer, then this class frees its separate
        // offscreen buffer.
        super.release();
        this.clipMaskHelper.release();
    }
}
