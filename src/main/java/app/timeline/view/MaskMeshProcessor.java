/*
 * Turns per-frame mask mesh data read from JSON files into coordinates for drawing on the timeline
 * canvas, and answers time and range queries over those frames. loadMeshTrack and
 * loadTriangleIndices read the files that the video entity names for a mask id. getMeshPoints maps
 * each point either to -1..1 positions through transformPoint or to 0..1 texture coordinates, and
 * corrects for the aspect difference between video and canvas. getTrackIndexAtTime and
 * findFrameIndex turn a timeline time into a frame index, which getMeshAtTime clamps into a cached
 * list. calculateBounds, hasPointInRange and findContinuousRange inspect the resulting point
 * lists.
 */
package app.timeline.view;

import android.graphics.RectF;
import android.util.Pair;

import app.core.engine.project.FloatTools;

import com.faceunity.arvideo.entity.res.VideoEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.google.gson.reflect.TypeToken;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import app.timeline.effect.VideoTrackView;
import app.sticker.json.JsonManager;
import app.core.engine.project.FloatTools.Converter;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class MaskMeshProcessor extends TimeLineSelectionHelper {
    public static int currentIndex = -1;
    public static final MaskMeshProcessor instance = new MaskMeshProcessor();

    public static MaskMeshProcessor getInstance() {
        return instance;
    }

    public enum MaskType {
        Mesh,
        Normal,
        NormalUV
    }

    /**
     * Both layout accessors return the same inherited getTimeLineLayout value and cache nothing.
     */
    public final TimeLineLayout mainLayout() {
        return getTimeLineLayout();
    }

    public final TimeLineLayout currentLayout() {
        return getTimeLineLayout();
    }

    /**
     * Does nothing when either argument is null, or when the view found for the entity is not a
     * VideoTrackView. The position pair holds a boolean flag first and the track index second, and
     * both are passed back unchanged to fetch the view.
     */
    public final void applyMaskId(TimeLineVideoEntity videoEntity, String maskId) {
        if (videoEntity == null) return;
        if (maskId == null) return;

        var trackPosition = getTimeLineLayout().trackManager.findTrackPosition(videoEntity);
        boolean isVideo = ((Boolean) trackPosition.getFirst()).booleanValue();
        int index = ((Number) trackPosition.getSecond()).intValue();
        var result = getTimeLineLayout().trackManager.getTrackView(isVideo, index);
        if (result instanceof VideoTrackView) {
            ((VideoTrackView) result).setMaskId(maskId);
        }
    }

    /**
     * Returns one list per frame in file order, each with the same number of points as the file.
     * The loop dispatches on the enum ordinal: Mesh and Normal both go through transformPoint, and
     * NormalUV takes the texture branch, so a new constant needs its own branch or the exception
     * is thrown.
     */
    public final List<List<Pair<Float, Float>>> getMeshPoints(TimeLineVideoEntity videoEntity, String maskId, MaskType type) {
        List meshLists = loadMeshTrack(videoEntity.getVideoEntity(), maskId);
        float videoRatio = videoEntity.getVideoEntity().videoWidth() / (float) videoEntity.getVideoEntity().videoHeight();
        int canvasWidth = getTimeLineLayout().getCanvasRect().width;
        int canvasHeight = getTimeLineLayout().getCanvasRect().height;
        float scaleX = 1f;
        float scaleY = 1f;
        float ratioF = videoRatio / (canvasWidth / (float) canvasHeight);
        // Only one axis is shrunk, so the video fits inside the canvas. A 1920x1080 video (ratio
        // 1.778) on a 1080x1920 canvas (0.5625) is wider, so scaleY becomes 0.5625 / 1.778 ≈ 0.316
        // and scaleX stays 1. A narrower video instead gets scaleX = videoRatio / canvasRatio.
        if (videoRatio > (canvasWidth / (float) canvasHeight)) {
            //适配宽度
            scaleY *= (canvasWidth / (float) canvasHeight) / videoRatio;
        } else {
            //适配高度
            scaleX *= ratioF;
        }
        List meshPoints = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) meshLists, 10));
        Iterator meshIterator = meshLists.iterator();

        while (meshIterator.hasNext()) {
            List meshList = (List) meshIterator.next();
            Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) meshList, 10));
            Iterator pointIterator = meshList.iterator();

            while (pointIterator.hasNext()) {
                Pair meshPoint = (Pair) pointIterator.next();
                int ordinal = type.ordinal();
                Pair index;
                if (ordinal != 0 && ordinal != 1) {
                    if (ordinal != 2) {
                        throw new NoWhenBranchMatchedException();
                    }

                    // 纹理坐标：归一化到 0..1，纵向翻转后按视频旋转角度调整
                    VideoEntity source = videoEntity.getVideoEntity();
                    Pair<Integer, Integer> videoSize = new Pair<>(source.getOriginWidth(), source.getOriginHeight());
                    Converter converter = FloatTools.INSTANCE;
                    float u;
                    // Pixel values are divided by the unrotated origin size, while values
                    // FloatTools reports as normalized go through toNormalized. Only the pixel
                    // branch of v is flipped, so a pixel on the bottom row gives v = 0.
                    if (converter.isNormalized(meshPoint.first)) {
                        u = converter.toNormalized(meshPoint.first);
                    } else {
                        u = ((Number) meshPoint.first).floatValue() / ((Number) videoSize.first).floatValue();
                    }
                    float v;
                    if (converter.isNormalized(meshPoint.second)) {
                        v = converter.toNormalized(meshPoint.second);
                    } else {
                        v = 1 - ((Number) meshPoint.second).floatValue() / ((Number) videoSize.second).floatValue();
                    }
                    // Worked case: pixel (480, 540) in a 1920x1080 source gives u 0.25 and v 0.5,
                    // and at 90 degrees it becomes (0.5, 0.75). Rotations other than 90, 180 and
                    // 270 leave u and v unchanged.
                    int rotation = source.getRotation();
                    if (rotation == 90) {
                        float rotated = 1 - u;
                        u = v;
                        v = rotated;
                    } else if (rotation == 180) {
                        u = 1 - u;
                        v = 1 - v;
                    } else if (rotation == 270) {
                        float rotated = 1 - v;
                        v = u;
                        u = rotated;
                    }
                    // The aspect scales are applied after rotation, so texture coordinates on the
                    // fitted axis shrink toward 0 rather than toward the centre.
                    index = new Pair<>(u * scaleX, v * scaleY);
                } else {
                    index = transformPoint(meshPoint, videoEntity.getVideoEntity(), scaleX, scaleY);
                }

                ((Collection) destination).add(index);
            }

            meshPoints.add(destination);
        }

        return meshPoints;
    }

    /**
     * Reads the whole file named by meshTrackTriInfo as UTF-8 and has Gson parse it as int[][]. A
     * missing or unreadable file makes readText throw, and nothing here catches it.
     */
    public final int[][] loadTriangleIndices(VideoEntity videoEntity, String maskId) {
        String path = videoEntity.meshTrackTriInfo(maskId);
        File file = new File(path);
        Object triangles = JsonManager.gson.fromJson(FilesKt.readText(file, Charsets.UTF_8), new TypeToken<int[][]>() {
        }.getType());
        return (int[][]) triangles;
    }

    /**
     * Only when both coordinates are pixel values is the point mapped, rotated and scaled. If
     * either one is already normalized, both go through toNormalized and are returned without
     * rotation or aspect scaling.
     */
    public final Pair<Float, Float> transformPoint(Pair<Float, Float> input, VideoEntity videoEntity, float scaleX, float scaleY) {
        int width = videoEntity.getOriginWidth();
        int height = videoEntity.getOriginHeight();
        int rotation = videoEntity.getRotation();
        Pair normalizedPoint;

        if (!FloatTools.INSTANCE.isNormalized(input.first) && !FloatTools.INSTANCE.isNormalized(input.second)) {
            // 像素坐标转换为 -1..1 的归一化坐标（y 轴向上）
            float originalX = ((Number) input.first).floatValue();
            float originalY = ((Number) input.second).floatValue();
            // Worked case: (1440, 270) in a 1920x1080 source gives x = 0.75 * 2 - 1 = 0.5 and y =
            // -(0.25 * 2 - 1) = 0.5, where the sign flip makes upward positive.
            float normalizedX = originalX / (float) width * (float) 2 - (float) 1;
            Float normalizedY = -(originalY / (float) height * (float) 2 - (float) 1);
            normalizedPoint = new Pair(normalizedX, normalizedY);

            Pair centeredPoint;
            // Rotation maps (x, y) to (y, -x) for 90, to (-x, -y) for 180 and to (-y, x) for 270.
            // Any other value, including 0, keeps the point. Continuing the example, 90 degrees
            // gives (0.5, -0.5).
            switch (rotation) {
                case 90: {
                    Object x = normalizedPoint.second;
                    Float y = -((Number) normalizedPoint.first).floatValue();
                    centeredPoint = new Pair(x, y);
                    break;
                }
                case 180: {
                    Float x = -((Number) normalizedPoint.first).floatValue();
                    Float y = -((Number) normalizedPoint.second).floatValue();
                    centeredPoint = new Pair(x, y);
                    break;
                }
                case 270: {
                    Float x = -((Number) normalizedPoint.second).floatValue();
                    Object y = normalizedPoint.first;
                    centeredPoint = new Pair(x, y);
                    break;
                }
                default: {
                    Object x = normalizedPoint.first;
                    Object y = normalizedPoint.second;
                    centeredPoint = new Pair(x, y);
                }
            }

            float rotatedX = ((Number) centeredPoint.first).floatValue();
            float rotatedY = ((Number) centeredPoint.second).floatValue();
            // Scaling is about the origin, the canvas centre in this space. With scaleY 0.316 the
            // example ends at (0.5, -0.158).
            Float scaledX = rotatedX * scaleX;
            Float scaledY = rotatedY * scaleY;
            Pair<Float, Float> finalPoint = new Pair<>(scaledX, scaledY);
            return finalPoint;
        } else {
            return new Pair<>(FloatTools.INSTANCE.toNormalized(input.first), FloatTools.INSTANCE.toNormalized(input.second));
        }
    }

    /**
     * The outer list is frames and the inner list is the points of one frame, each built by Gson
     * into an android Pair. The file is reread on every call, so getMeshPoints and getMeshPointsAt
     * read from disk each time.
     */
    public final List<List<Pair<Float, Float>>> loadMeshTrack(VideoEntity videoEntity, String maskId) {
        String path = videoEntity.meshTrackInfo(maskId);
        File file = new File(path);
        Object meshTrack = JsonManager.gson.fromJson(FilesKt.readText(file, Charsets.UTF_8), new TypeToken<List<List<Pair<Float, Float>>>>() {
        }.getType());
        return (List) meshTrack;
    }

    /**
     * 计算坐标列表的边界值（增强有效性校验）
     */
    public final RectF calculateBounds(List<? extends Pair<Float, Float>> coords) {
        // The starting values ±2 are sentinels just outside -1..1. Every test skips NaN and
        // infinite coordinates, both by their string form and by Float checks, so only finite
        // values move the bounds.
        float minX = 2.0F;
        float maxX = -2.0F;
        float minY = 2.0F;
        float maxY = -2.0F;

        for (Pair coord : coords) {
            if (((Number) coord.first).floatValue() < minX && !(coord.first.toString().equals("NaN")
                    || coord.first.toString().equals("Infinity") || coord.first.toString().equals("-Infinity")
                    || (coord.first instanceof Float && (Float.isNaN(((Number) coord.first).floatValue())
                    || Float.isInfinite(((Number) coord.first).floatValue()))))) {
                minX = ((Number) coord.first).floatValue();
            }
            if (((Number) coord.first).floatValue() > maxX && !(coord.first.toString().equals("NaN")
                    || coord.first.toString().equals("Infinity") || coord.first.toString().equals("-Infinity")
                    || (coord.first instanceof Float && (Float.isNaN(((Number) coord.first).floatValue())
                    || Float.isInfinite(((Number) coord.first).floatValue()))))) {
                maxX = ((Number) coord.first).floatValue();
            }
            if (((Number) coord.second).floatValue() < minY && !(coord.second.toString().equals("NaN")
                    || coord.second.toString().equals("Infinity") || coord.second.toString().equals("-Infinity")
                    || (coord.second instanceof Float && (Float.isNaN(((Number) coord.second).floatValue())
                    || Float.isInfinite(((Number) coord.second).floatValue()))))) {
                minY = ((Number) coord.second).floatValue();
            }
            if (((Number) coord.second).floatValue() > maxY && !(coord.second.toString().equals("NaN")
                    || coord.second.toString().equals("Infinity") || coord.second.toString().equals("-Infinity")
                    || (coord.second instanceof Float && (Float.isNaN(((Number) coord.second).floatValue())
                    || Float.isInfinite(((Number) coord.second).floatValue()))))) {
                maxY = ((Number) coord.second).floatValue();
            }
        }
        // If all four sentinels are unchanged, no finite coordinate was seen (an empty list
        // included), and a degenerate rect at (-2, -2) is returned. Otherwise top is maxY and
        // bottom is minY because y points up. If only x values were finite, top and bottom keep -2
        // and 2.
        if (minX == 2.0F && maxX == -2.0F && maxY == -2.0F && minY == 2.0F) {
            return new RectF(-2.0F, -2.0F, -2.0F, -2.0F);
        } else {
            return new RectF(minX, maxY, maxX, minY);
        }
    }

    /**
     * Returns -2 before the clip start, -1 past start plus duration, and a frame index otherwise;
     * both boundaries count as inside. The converted video time is multiplied by 1000 before it is
     * matched against the frame timestamps.
     */
    public final int getTrackIndexAtTime(TimeLineVideoEntity videoEntity, float time) {
        float startTime = time - videoEntity.getStartTime();
        float endTime = time - (videoEntity.getStartTime() + videoEntity.duration());

        if (startTime < (float) 0) {
            return -2;
        } else if (endTime > (float) 0) {
            return -1;
        } else {
            return this.findFrameIndex(videoEntity, toVideoTime(videoEntity, time) * 1000);
        }
    }

    /**
     * A time of exactly 0 returns 0 without reading the list. Otherwise it returns i for the first
     * pair with stamps[i] < time <= stamps[i + 1], so stamps [0, 33, 66] give 1 for 40 and 0 for
     * 20. Past the last stamp gives the last index, and anything else, such as a time at or before
     * the first stamp, gives -1.
     */
    public final int findFrameIndex(TimeLineVideoEntity videoEntity, float time) {
        List frameTimeStamps = videoEntity.getVideoEntity().getFrameTimeStamps();
        if (time == (float) 0) return 0;
        int i = 0;

        for (int lastPairIndex = frameTimeStamps.size() - 2; i <= lastPairIndex; ++i) {
            if (time > ((Number) frameTimeStamps.get(i)).floatValue() &&
                    time <= ((Number) frameTimeStamps.get(i + 1)).floatValue()) {
                return i;
            }
        }

        // An empty timestamp list skips the loop and makes last throw NoSuchElementException.
        if (time > ((Number) CollectionsKt.last(frameTimeStamps)).floatValue()) {
            return CollectionsKt.getLastIndex(frameTimeStamps);
        } else {
            return -1;
        }
    }

    /**
     * Throws unless trackIndex is a valid index. It widens outward while neighbouring frames have
     * a point inside -1..1 and never tests the frame at trackIndex itself. For in-range flags [no,
     * yes, ?, yes, no] and trackIndex 2, the result is (1, 3).
     */
    public final Pair<Integer, Integer> findContinuousRange(List<? extends List<? extends Pair<Float, Float>>> meshInfo, int trackIndex) {
        if (trackIndex >= 0 && trackIndex < meshInfo.size()) {
            int start;
            for (start = trackIndex; start - 1 >= 0 && hasPointInRange((List) meshInfo.get(start - 1)); --start) {
            }

            int end;
            for (end = trackIndex; end + 1 < meshInfo.size() && hasPointInRange((List) meshInfo.get(end + 1)); ++end) {
            }

            return new Pair<>(start, end);
        } else {
            throw new IllegalArgumentException("trackIndex 不正确");
        }
    }

    /**
     * Before the clip (-2) it picks the first cached frame. After the clip, when no frame matched
     * (-1), or when the index passes the cache size, it picks the last. An empty cache leads to
     * get(-1) and an IndexOutOfBoundsException.
     */
    public final List<Pair<Float, Float>> getMeshAtTime(List<? extends List<? extends Pair<Float, Float>>> cacheList, TimeLineVideoEntity videoEntity, float time) {
        int size = cacheList.size();
        int trackIndex = getTrackIndexAtTime(videoEntity, time);
        if (trackIndex < -1) {
            trackIndex = 0;
        }

        int i = trackIndex;
        if (trackIndex >= size || trackIndex == -1) {
            i = cacheList.size() - 1;
        }

        return (List) cacheList.get(i);
    }

    /**
     * Builds the points for every frame and then picks one, so each call rereads and transforms
     * the whole mesh file. An index outside the frame count throws.
     */
    public final List<Pair<Float, Float>> getMeshPointsAt(TimeLineVideoEntity videoEntity, String maskId, MaskType type, int index) {
        List meshPoints = this.getMeshPoints(videoEntity, maskId, type);
        return (List) meshPoints.get(index);
    }

    /**
     * Returns true as soon as one point has both coordinates within -1..1 inclusive, and false for
     * an empty list or when no point does. NaN fails every comparison and so counts as outside.
     */
    public final boolean hasPointInRange(List<? extends Pair<Float, Float>> coords) {
        Iterator iterator = coords.iterator();

        Pair coord;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            coord = (Pair) iterator.next();
        } while (!(((Number) coord.first).doubleValue() >= (double) -1.0F) ||
                !(((Number) coord.first).doubleValue() <= (double) 1.0F) ||
                !(((Number) coord.second).doubleValue() >= (double) -1.0F) ||
                !(((Number) coord.second).doubleValue() <= (double) 1.0F));

        return true;
    }
}
