/*
 * Blends two textures through a circular mask. Fragments inside a circle of radius around the
 * centre sample sTexture2, bound to textureId, and all others sample sTexture. The aspect factor
 * scales x about 0.5 so the circle can stay round on non-square output. onInitLocations caches the
 * extra uniform locations, onDraw binds textureId to unit 1 and uploads the uniforms, and
 * unbindTexture clears that binding again.
 */
package app.filter.adjust;

import android.opengl.GLES20;

public final class CircleMaskFilter extends GlHelpers.AudioPlayerState {
    public int aspectLocation;
    public int radiusLocation;
    public int textureId;
    public int texture2Location;
    public float radius;
    public float aspect;

    public CircleMaskFilter() {
        // Example with aspect 2 and radius 0.3: texture coordinate (0.7, 0.5) maps to x =
        // 0.2*2+0.5 = 0.9, 0.4 from centre, so it samples sTexture.
        super(3553, "\nuniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n}\n", "\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D sTexture;\nuniform sampler2D sTexture2;\nuniform float radius;\nuniform float aspect;\nvec2 center = vec2(0.5,0.5);\nvoid main() {\n    vec2 xy = vec2((vTextureCoord.x - 0.5) * aspect + 0.5, vTextureCoord.y);\n    if(distance(xy,center) <= radius){\n        gl_FragColor = texture2D(sTexture2,vTextureCoord);\n    }else{\n        gl_FragColor = texture2D(sTexture,vTextureCoord);\n    }\n}");
    }

    @Override // app.filter.adjust.GlHelpers.AudioPlayerState
    public void onInitLocations() {
        super.onInitLocations();
        // These lookups need the linked program the superclass set up, so super.onInitLocations()
        // runs first.
        this.texture2Location = GLES20.glGetUniformLocation(this.program, "sTexture2");
        this.radiusLocation = GLES20.glGetUniformLocation(this.program, "radius");
        this.aspectLocation = GLES20.glGetUniformLocation(this.program, "aspect");
    }

    @Override // app.filter.adjust.GlHelpers.AudioPlayerState
    public void onDraw() {
        // second texture goes to unit GL_TEXTURE1
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, this.textureId);
        // Value 1 must match the texture unit activated above, or sTexture2 would read the wrong
        // texture.
        setInt(this.texture2Location, 1);
        setFloat(this.radiusLocation, this.radius);
        setFloat(this.aspectLocation, this.aspect);
    }

    @Override // app.filter.adjust.GlHelpers.AudioPlayerState
    public void unbindTexture() {
        // Unit 1 is selected again before unbinding, since onDraw left that unit holding
        // textureId.
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, 0);
    }
}
