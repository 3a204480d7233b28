/*
 * Draws a 2D triangle mesh as a wireframe. setPoints supplies vertex positions as x,y pairs, and
 * setTriangles and setLineIndices turn a face list into triangle and edge index buffers. The
 * vertex shader passes positions through unchanged, and the fragment shader picks its color from
 * the flag uniform. draw() fills the triangles with flag 2 and then draws every edge with flag 1.
 * init() must run before draw() so that the flag uniform location is known.
 */
package app.filter.adjust;

import android.opengl.GLES20;
import android.util.Pair;

import app.filter.adjust.GlHelpers.ClipMaskHelper;
import app.filter.adjust.GlHelpers.GlUtil;

import java.nio.ShortBuffer;
import java.util.List;
import java.util.Objects;

public final class FlagMeshProgram extends GlHelpers.AudioPlayerState {
    public List<? extends Pair<Float, Float>> points = null;
    public short[] triangleIndices;
    public ShortBuffer triangleIndexBuffer;
    public float[] vertexCoords;
    public int[][] faces;
    public final ClipMaskHelper maskHelper = new ClipMaskHelper();
    public ShortBuffer lineIndexBuffer;
    public int flagLocation;
    public short[] lineIndices;

    public FlagMeshProgram() {
        // Flag 1 gives an opaque blue tint, 2 gives zero color and zero alpha, and 3 gives a
        // half-transparent red; any other value leaves gl_FragColor unset.
        super(GLES20.GL_TEXTURE_2D, "attribute vec4 aPosition;\nvoid main() {\n    gl_Position = aPosition;\n}",
                "precision mediump float;\nuniform int flag;\nvoid main() {\n    if(flag == 1) {\n        gl_FragColor = vec4(0.32, 0.4, 1, 1.0);\n    } else if (flag == 2) {\n        gl_FragColor = vec4(0.0, 0.0, 0.0, 0.0);\n    } else if (flag == 3) {\n        gl_FragColor = vec4(1.0, 0.0, 0.0, 0.5);\n    }\n}");
    }

    @Override
    public void draw() {
        // Pushes this mesh's positions again just before drawing, whatever was set on geometry
        // after setPoints.
        this.geometry.setVertexCoords(this.vertexCoords);
        // flag 2: fill the triangles with a transparent color
        GLES20.glUniform1i(this.flagLocation, 2);
        short[] triangles = this.triangleIndices;
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, triangles.length, GLES20.GL_UNSIGNED_SHORT, this.triangleIndexBuffer);
        GlUtil.checkGlError("glDrawElements");
        // flag 1: draw the triangle edges as lines
        GLES20.glUniform1i(this.flagLocation, 1);
        short[] lines = this.lineIndices;
        GLES20.glDrawElements(GLES20.GL_LINES, lines.length, GLES20.GL_UNSIGNED_SHORT, this.lineIndexBuffer);
        GlUtil.checkGlError("glDrawElements");
    }

    @Override
    public void init() {
        super.init();
        this.flagLocation = GLES20.glGetUniformLocation(this.programHandle, "flag");
    }

    @Override
    public boolean isBlendEnabled() {
        return false;
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }

    @Override
    public void release() {
    }

    // Each triangle contributes its three edges: 0-1, 1-2 and 2-0.
    public final void setLineIndices(int[][] inputArray) {
        // Each face gives six entries, one pair per edge, so an edge shared by two triangles is
        // drawn twice; for example, face {4, 7, 9} gives 4, 7, 7, 9, 9, 4.
        this.lineIndices = new short[inputArray.length * 6];
        int[][] currentFaces = inputArray;
        if (currentFaces != null) {
            int i = 0;
            for (int[] face : currentFaces) {
                // The short cast keeps the low 16 bits, which GL_UNSIGNED_SHORT reads as unsigned,
                // so indices up to 65535 come through intact.
                this.lineIndices[i] = (short) face[0];
                this.lineIndices[i + 1] = (short) face[1];
                this.lineIndices[i + 2] = (short) face[1];
                this.lineIndices[i + 3] = (short) face[2];
                this.lineIndices[i + 4] = (short) face[2];
                this.lineIndices[i + 5] = (short) face[0];
                i += 6;
            }
        }
        this.lineIndexBuffer = GlUtil.toShortBuffer(this.lineIndices);
    }

    public final void setPoints(List<? extends Pair<Float, Float>> nowList) {
        if (!Objects.equals(this.points, nowList)) {
            float[] coords = this.vertexCoords;
            if (coords == null || !(coords.length == nowList.size() * 2)) {
                this.vertexCoords = new float[nowList.size() * 2];
            }
            this.points = nowList;
            int i = 0;
            // Values are interleaved as x0, y0, x1, y1, so [(0.1, 0.2), (0.3, 0.4)] becomes {0.1,
            // 0.2, 0.3, 0.4}.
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

    public final void setTriangles(int[][] inputArray) {
        // Objects.equals on arrays compares references, so only the very same array object is
        // skipped; a new array with equal contents is rebuilt.
        if (Objects.equals(inputArray, this.faces)) {
            return;
        }
        this.faces = inputArray;
        // Three indices per face, in face order: {{0,1,2},{2,1,3}} becomes 0, 1, 2, 2, 1, 3.
        this.triangleIndices = new short[inputArray.length * 3];
        int[][] currentFaces = this.faces;
        if (currentFaces != null) {
            int i = 0;
            for (int[] face : currentFaces) {
                this.triangleIndices[i] = (short) face[0];
                this.triangleIndices[i + 1] = (short) face[1];
                this.triangleIndices[i + 2] = (short) face[2];
                i += 3;
            }
        }
        this.triangleIndexBuffer = GlUtil.toShortBuffer(this.triangleIndices);
    }

    @Override
    public void drawTexture(int texture) {
        float[] matrix = GlUtil.DEFAULT_MATRIX;
        drawWithMatrices(texture, matrix, matrix, true);
    }
}
