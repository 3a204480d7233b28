/*
 * Handles timeline time for the selected item. It converts the playhead to item-local or
 * video-internal time, caches a time, saves frame snapshots, and picks an Add, Del or Gone action.
 * The only state is the static cachedTime; changing its value posts message 700 to the layout's
 * main handler. saveFrame writes into the selected view's frame map and then calls refreshPreview.
 * refreshPreview invalidates the layout on the UI thread and posts message 109. The short methods
 * near the end are aliases.
 */
package app.timeline.view;

import android.content.Context;
import android.os.Handler;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.Map;

import app.core.engine.project.AppContextHolder;
import app.timeline.effect.TimeLineItemView;
import app.timeline.effect.VideoTrackView;

public final class TimeLineHelper extends TimeLineSelectionHelper {
   /**
    * Null means no cached time; setCachedTime compares values by float.
    */
   public static Float cachedTime;
   public static final TimeLineHelper INSTANCE = new TimeLineHelper();

   public final void refreshPreview() {
      Context context = AppContextHolder.getAppContext();
      if (context == null) {
         // A missing app context throws rather than skipping the refresh.
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
         throw null;
      }

      // Invalidation is queued on the UI thread through ViewModelStoreSupplier. Message 109 is
      // sent right away from the calling thread.
      org.jetbrains.anko.AsyncKt.runOnUiThread(context, ViewModelStoreSupplier.INSTANCE);
      this.getTimeLineLayout().getMMainHandler().sendEmptyMessage(109);
   }

   public final void setCachedTime(Float e) {
      Float current = cachedTime;
      boolean unchanged;
      if (e == null) {
         if (current == null) {
            unchanged = true;
         } else {
            unchanged = false;
         }
      } else if (current != null && e.floatValue() == current.floatValue()) {
         unchanged = true;
      } else {
         unchanged = false;
      }

      // Message 700 is sent only on a real change. Null to null and equal floats are skipped,
      // while null to 1.5 or 1.5 to null send it.
      if (!unchanged) {
         Handler handler = this.getTimeLineLayout().getMMainHandler();
         if (handler != null) {
            handler.sendEmptyMessage(700);
         }
      }

      cachedTime = e;
   }

   // 当前选中对象在当前时间的对应时间（视频对象换算为视频内时间），无选中时为0
   public final float getCurrentItemTime() {
      TimeLineSelectionHelper helper = INSTANCE;
      TimeLineItemView it = this.getTimeLineLayout().getSelectedView();
      float time;
      if (it != null) {
         boolean isVideo = it instanceof VideoTrackView;
         float currentTime = helper.getTimeLineLayout().getCurrentTime();
         // Video clips map into source time. For example, start video time 2.0, clip start 5.0 and
         // playhead 6.5 give 2.0 + (6.5 - 5.0) = 3.5.
         if (isVideo) {
            VideoTrackView video = (VideoTrackView) it;
            TimeLineEntity entity = video.getTimeLineEntity();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(entity, "it.timeLineEntity");
            float offset = currentTime - entity.getStartTime();
            TimeLineVideoEntity videoEntity = video.getTimeLineVideoEntity();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(videoEntity, "it.timeLineVideoEntity");
            time = videoEntity.getStartVideoTime() + offset;
         } else {
            TimeLineEntity entity = it.getTimeLineEntity();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(entity, "it.timeLineEntity");
            // Other items get the offset from clip start, which is negative when the playhead is
            // before the clip.
            time = currentTime - entity.getStartTime();
         }
      } else {
         time = 0.0F;
      }

      return time;
   }

   public final Float getCachedVideoTime() {
      if (cachedTime == null) {
         return null;
      } else {
         TimeLineItemView it = this.getTimeLineLayout().getSelectedView();
         // For a selected video, the cached time is treated as an offset and shifted by the start
         // video time; otherwise it is returned as is.
         if (it != null && it instanceof VideoTrackView) {
            Float time = cachedTime;
            kotlin.jvm.internal.Intrinsics.checkNotNull(time);
            float value = time;
            TimeLineVideoEntity videoEntity = ((VideoTrackView) it).getTimeLineVideoEntity();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(videoEntity, "it.timeLineVideoEntity");
            return videoEntity.getStartVideoTime() + value;
         } else {
            return cachedTime;
         }
      }
   }

   public final void saveFrame() {
      TimeLineItemView item = this.getTimeLineLayout().getSelectedView();
      if (item != null) {
         Map frameMap = item.getFrameMap();
         kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(frameMap, "it.frameMap");
         // The key is the item-local time from getCurrentItemTime, so Map.put replaces any earlier
         // snapshot at the same time.
         frameMap.put(INSTANCE.getCurrentItemTime(), item.getTimeLineEntity().cloneNotFrame());
      }

      // The preview is refreshed even when nothing is selected.
      this.refreshPreview();
   }

   public final EditAction getEditAction() {
      EditAction gone = EditAction.Gone;
      if (this.getTimeLineLayout().getSelectedView() == null) {
         return gone;
      } else if (this.getCachedVideoTime() != null) {
         return EditAction.Del;
      } else {
         TimeLineItemView selected = this.getTimeLineLayout().getSelectedView();
         kotlin.jvm.internal.Intrinsics.checkNotNull(selected);
         TimeLineEntity entity = selected.getTimeLineEntity();
         float layoutTime = this.getLayoutTime(false);
         kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(entity, "entity");
         float startTime = entity.getStartTime();
         boolean inRange;
         // Add applies only when the layout time lies in [start, start + duration], both ends
         // included. For example, start 2 and duration 3 accept 2 through 5.
         if (layoutTime <= entity.duration() + startTime && this.getLayoutTime(false) >= entity.getStartTime()) {
            inRange = true;
         } else {
            inRange = false;
         }

         EditAction action;
         if (inRange) {
            action = EditAction.Add;
         } else {
            action = gone;
         }

         return action;
      }
   }

   public final float getLayoutTime(boolean isEdit) {
      return this.getPlaybackTime(isEdit);
   }

   // 关键帧处理用到的别名
   public final TimeLineLayout getTimeLineView() {
      return getTimeLineLayout();
   }

   public final Float getLastTime() {
      return getCachedVideoTime();
   }

   public final void saveCurrentTime() {
      saveFrame();
   }

   public final float getCurrentTime() {
      return getCurrentItemTime();
   }

   public final void notifyFrameChanged() {
      refreshPreview();
   }

   /**
    * Result of getEditAction: Add inside the selected clip's range, Del when a time is cached,
    * Gone otherwise or when nothing is selected.
    */
   public static enum EditAction {
      Add,
      Del,
      Gone;
   }
}
