/*
 * Draws a textured triangle mesh. Positions and texture coordinates are written as x,y pairs into
 * arrays the caller supplies, pushed to geometry, and then draw() issues one indexed triangle
 * draw. No method here allocates the coordinate arrays or derives indices from the faces, so
 * setVertexArray, setTexCoordArray, setIndices and setIndexBuffer must supply them, sized to
 * match, before points, UVs or draw are used. The vertex shader transforms positions by uMVPMatrix
 * and texture coordinates by uTexMatrix, and the fragment shader samples sTexture unchanged.
 */
package app.filter.adjust;

import android.opengl.GLES20;
import android.util.Pair;

import app.filter.adjust.GlHelpers.ClipMaskHelper;
import app.filter.adjust.GlHelpers.GlUtil;

import java.nio.ShortBuffer;
import java.util.List;
import java.util.Objects;

public final class TexturedPointProgram extends GlHelpers.AudioPlayerState {
    public List<? extends Pair<Float, Float>> points = null;
    public short[] triangleIndices;
    public ShortBuffer triangleIndexBuffer;
    public int[][] faces;
    public float[] vertexCoords;
    public float[] textureCoords;
    public final ClipMaskHelper maskHelper = new ClipMaskHelper();

    public TexturedPointProgram() {
        super(GLES20.GL_TEXTURE_2D,
                "uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n}",
                "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D sTexture;\nvoid main() {\n    gl_FragColor = texture2D(sTexture, vTextureCoord);\n//    if(gl_FragColor == vec4(0.0, 0.0, 0.0, 1.0)) {\n//        gl_FragColor = vec4(0.0, 0.0, 0.0, 0.0);\n//    }\n}");
    }

    /**
     * Writes into the existing textureCoords array without sizing it, so the array needs at least
     * twice as many floats as there are pairs; entries past the list keep their old values.
     */
    public final void fillTextureCoords(List<? extends Pair<Float, Float>> nowList) {
        int i = 0;
        for (Pair<Float, Float> pair : nowList) {
            Object first = pair.first;
            this.textureCoords[i] = ((Number) first).floatValue();
            int next = i + 1;
            Object second = pair.second;
            this.textureCoords[next] = ((Number) second).floatValue();
            i = next + 1;
        }
        this.geometry.setTextureCoords(this.textureCoords);
    }

    @Override
    public void draw() {
        // The count comes from triangleIndices and the data from triangleIndexBuffer, so both must
        // be set from the same indices.
        short[] triangles = this.triangleIndices;
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, triangles.length, GLES20.GL_UNSIGNED_SHORT, this.triangleIndexBuffer);
        GlUtil.checkGlError("glDrawElements");
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        // Besides the base cleanup, the mask helper is recycled as well.
        this.maskHelper.recycle();
    }

    @Override
    public void release() {
    }

    // 网格数据的另一组名字
    public float[] getVertexArray() {
        return vertexCoords;
    }

    public void setVertexArray(float[] vertexArray) {
        this.vertexCoords = vertexArray;
    }

    public float[] getTexCoordArray() {
        return textureCoords;
    }

    public void setTexCoordArray(float[] texCoordArray) {
        this.textureCoords = texCoordArray;
    }

    public int[][] getTriangles() {
        return faces;
    }

    /**
     * Only stores the faces; triangleIndices and triangleIndexBuffer are not rebuilt from them.
     */
    public void setTriangles(int[][] triangles) {
        this.faces = triangles;
    }

    public short[] getIndices() {
        return triangleIndices;
    }

    public void setIndices(short[] indices) {
        this.triangleIndices = indices;
    }

    public ShortBuffer getIndexBuffer() {
        return triangleIndexBuffer;
    }

    public void setIndexBuffer(ShortBuffer indexBuffer) {
        this.triangleIndexBuffer = indexBuffer;
    }

    public ClipMaskHelper getFrameBuffer() {
        return maskHelper;
    }

    public void setUvs(List<? extends Pair<Float, Float>> uvs) {
        fillTextureCoords(uvs);
    }

    public final void setPoints(List<? extends Pair<Float, Float>> nowList) {
        // Until setVertexArray supplies an array, points are ignored and not even remembered, so
        // the same list can still be applied later; a list equal to the stored one is skipped.
        if (!Objects.equals(this.points, nowList) && this.vertexCoords != null) {
            this.points = nowList;
            int i = 0;
            for (Pair<Float, Float> pair : nowList) {
                Object first = pair.first;
                this.vertexCoords[i] = ((Number) first).floatValue();
                int next = i + 1;
                Object second = pair.second;
                this.vertexCoords[next] = ((Number) second).floatValue();
                i = next + 1;
            }
            this.geometry.setVertexCoords(this.vertexCoords);
        }
    }
}
