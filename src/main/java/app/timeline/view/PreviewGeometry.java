/*
 * Supplies the selected clip's mask and geometry for the editor preview: its scale relative to
 * canvas width, its transform state, and its center. Each geometry method finds the preview
 * manager through the shared static TouchEditor.timeLineLayout. It reads the transform state when
 * both the layout and its manager exist. Otherwise it uses canvas values from TimelineGeometryKt.
 * Access is through one shared object, exposed as INSTANCE, instance and getInstance().
 */
package app.timeline.view;

import android.graphics.RectF;

import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.core.engine.project.TimelineGeometryKt;
import app.facetrack.overlay.TouchEditor;
import app.render.mvp.TransformState;
import com.faceunity.arvideo.entity.MaskEntity;
import app.timeline.canvas.TimeLineHitTester;

/**
 * 预览布局（TouchEditor.timeLineLayout.getGLPreviewManager().getTransformState()）
 */
public final class PreviewGeometry extends TimeLineSelectionHelper {
   public static final PreviewGeometry INSTANCE = new PreviewGeometry();
   public static final PreviewGeometry instance = INSTANCE;

   public static PreviewGeometry getInstance() {
      return INSTANCE;
   }

   /** 选中片段的蒙版 */
   public final MaskEntity maskEntity() {
      return getSelectedMaskEntity();
   }

   /**
    * Same as maskEntity(); both return the inherited selected-mask lookup.
    */
   public final MaskEntity getCurrentMask() {
      return getSelectedMaskEntity();
   }

   /**
    * 以画布宽度为基准：预览区域的宽、高（取绝对值）/画布宽/4；无预览时使用画布区域
    */
   public final kotlin.Pair<Float, Float> getPreviewScale() {
      kotlin.Pair canvasSize = TimelineGeometryKt.canvasSize();
      float canvasWidth = ((Number) canvasSize.getFirst()).floatValue();
      ((Number) canvasSize.getSecond()).floatValue();
      TouchEditor editor = TouchEditor.INSTANCE;
      TimeLineLayout layout = TouchEditor.timeLineLayout;
      TimeLineHitTester previewManager;
      TransformState state;
      // The assignment inside the condition short-circuits, so getGLPreviewManager() is called
      // only when a layout exists.
      if (layout != null && (previewManager = layout.getGLPreviewManager()) != null) {
         state = previewManager.getTransformState();
      } else {
         state = null;
      }

      float previewWidth;
      RectF previewRect;
      if (state != null) {
         previewWidth = state.rect.width();
         previewRect = state.rect;
      } else {
         // Without a transform state, the whole canvas rectangle supplies both width and height.
         previewWidth = TimelineGeometryKt.canvasRectF().width();
         previewRect = TimelineGeometryKt.canvasRectF();
      }

      float previewHeight = previewRect.height();
      // Both parts are divided by canvas width, not height. For example, a 1080x1920 preview on a
      // 1080-wide canvas gives (1080/1080/4, 1920/1080/4) = (0.25, about 0.444).
      return new kotlin.Pair<>(Math.abs(previewWidth) / canvasWidth / (float)4, Math.abs(previewHeight) / canvasWidth / (float)4);
   }

   /**
    * 预览内容视角/显示区域
    */
   public final TransformState getPreviewInfo() {
      TouchEditor editor = TouchEditor.INSTANCE;
      TimeLineLayout layout = TouchEditor.timeLineLayout;
      if (layout != null) {
         TimeLineHitTester previewManager = layout.getGLPreviewManager();
         if (previewManager != null) {
            return previewManager.getTransformState();
         }
      }

      // Null when either the layout or its preview manager is absent, so callers must handle null.
      return null;
   }

   /**
    * 预览内容中心位置；无预览时按画布中心换算，两者都不可用时为(0,0)
    */
   public final kotlin.Pair<Float, Float> getPreviewCenter() {
      TouchEditor editor = TouchEditor.INSTANCE;
      TimeLineLayout layout = TouchEditor.timeLineLayout;
      TimeLineHitTester previewManager;
      TransformState state;
      if (layout != null && (previewManager = layout.getGLPreviewManager()) != null) {
         state = previewManager.getTransformState();
      } else {
         state = null;
      }

      float centerX = 0.0F;
      float centerY;
      if (state != null) {
         centerX = state.rect.centerX();
         centerY = state.rect.centerY();
      } else {
         boolean hasTimeLine;
         // This fallback checks TimelineGeometryKt.timeLineLayout, a different field from the
         // TouchEditor.timeLineLayout checked above.
         if (TimelineGeometryKt.timeLineLayout != null) {
            hasTimeLine = true;
         } else {
            hasTimeLine = false;
         }

         if (hasTimeLine) {
            // The canvas-rect center goes through canvasToNormalized. The transform-state branch
            // returns rect.centerX/centerY without conversion.
            kotlin.Pair normalized = TimelineGeometryKt.canvasToNormalized(TimelineGeometryKt.canvasRectF().centerX(), TimelineGeometryKt.canvasRectF().centerY());
            centerX = ((Number) normalized.getFirst()).floatValue();
            centerY = ((Number) normalized.getSecond()).floatValue();
         } else {
            // centerX keeps its initial 0 here, so the result is (0, 0).
            centerY = 0.0F;
         }
      }

      return new kotlin.Pair<>(centerX, centerY);
   }
}
