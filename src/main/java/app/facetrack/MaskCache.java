/*
 * Caches built mask geometry per mask ID in one static map shared by all callers. buildMask loads
 * vertex tracks, triangle indices, normal-mesh points and, optionally, per-frame UVs from
 * MaskMeshProcessor. It then computes one bounding rect per normal point list, stamps the current
 * canvas size, and stores the result, replacing any previous entry for that ID. getValidMask
 * returns a cached entry only while the canvas size still matches and UVs are both requested and
 * present.
 */
package app.facetrack;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.RectF;
import android.util.Pair;

import com.faceunity.arvideo.entity.ProjectEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.timeline.view.MaskMeshProcessor;

public final class MaskCache {
    public static final MaskCache instance = new MaskCache();
    public static final HashMap<String, MaskEntry> cache = new HashMap<>();

    /**
     * Returns null when no entry exists, when the project's canvas size has changed since the
     * build, when enableUv is false, or when the entry has no UVs; a hit therefore requires
     * enableUv to be true.
     */
    public final MaskEntry getValidMask(String maskID, boolean enableUv) {
        Intrinsics.checkNotNullParameter(maskID, "maskID");
        MaskEntry e = cache.get(maskID);
        if (e == null) return null;
        ProjectEntity projectEntity = MaskMeshProcessor.instance.requireTimeLineLayout().getProjectEntity();
        if (projectEntity.canvasWidth() == e.canvasWidth
                && projectEntity.canvasHeight() == e.canvasHeight
                && enableUv && e.uvs != null) return e;
        return null;
    }

    public final MaskEntry buildMask(String maskID, TimeLineVideoEntity videoEntity, int frameIndex) {
        MaskMeshProcessor processor = MaskMeshProcessor.instance;
        Intrinsics.checkNotNullParameter(maskID, "maskID");
        Intrinsics.checkNotNullParameter(videoEntity, "videoEntity");
        // Width is cast to float before dividing, so a zero height gives Infinity, or NaN when
        // both are zero; such an aspect aborts the build with null and leaves the cache unchanged.
        float aspect = (float) processor.requireTimeLineLayout().getCanvasRect().width / processor.requireTimeLineLayout().getCanvasRect().height;
        if (Intrinsics.areEqual(((Object) aspect).toString(), "")
                || Intrinsics.areEqual(((Object) aspect).toString(), "Infinity")
                || Intrinsics.areEqual(((Object) aspect).toString(), "-Infinity")
                || Float.isNaN(aspect)
                || Float.isInfinite(aspect)) {
            return null;
        }

        MaskEntry entry = new MaskEntry();

        ProjectEntity projectEntity = processor.requireTimeLineLayout().getProjectEntity();

        entry.vertices = processor.loadMeshTrack(videoEntity.getVideoEntity(), maskID);
        entry.triangles = processor.loadTriangleIndices(videoEntity.getVideoEntity(), maskID);
        entry.normals = processor.getMeshPoints(videoEntity, maskID, MaskMeshProcessor.MaskType.Normal);
        // A frameIndex of -1 means no frame, so uvs stay null and getValidMask will not return
        // this entry.
        if (frameIndex != -1) {
            entry.uvs = processor.getMeshPointsAt(videoEntity, maskID, MaskMeshProcessor.MaskType.NormalUV, frameIndex);
        }
        entry.rects = new ArrayList<>();
        Iterable<? extends List<? extends Pair<Float, Float>>> normals = entry.normals;
        Intrinsics.checkNotNull(normals);
        // One bounding rect is added per normal point list, so rects lines up index-for-index with
        // normals.
        for (List<? extends Pair<Float, Float>> normal : normals) {
            List<RectF> rects = entry.rects;
            Intrinsics.checkNotNull(rects);
            rects.add(processor.calculateBounds(normal));
        }
        // The canvas size recorded here is what getValidMask compares to decide whether the entry
        // is stale.
        entry.canvasWidth = projectEntity.canvasWidth();
        entry.canvasHeight = projectEntity.canvasHeight();

        cache.put(maskID, entry);
        return entry;
    }

    public static final class MaskEntry {
        public List<? extends List<? extends Pair<Float, Float>>> vertices;
        public int[][] triangles;
        public List<? extends List<? extends Pair<Float, Float>>> normals;
        public List<? extends Pair<Float, Float>> uvs;
        public List<RectF> rects;
        public int canvasWidth;
        public int canvasHeight;

        public MaskEntry() {
            // -1 marks a canvas size not yet recorded; buildMask overwrites both values before
            // caching the entry.
            canvasWidth = -1;
            canvasHeight = -1;
        }
    }
}
