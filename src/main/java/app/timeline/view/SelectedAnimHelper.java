/*
 * Reads the selected timeline item's animation and the playback time, both through the inherited
 * timeline layout, using one shared INSTANCE.
 */
package app.timeline.view;

import com.faceunity.arvideo.entity.AnimEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;

import app.timeline.effect.TimeLineItemView;

public final class SelectedAnimHelper extends TimeLineSelectionHelper {
   public static final SelectedAnimHelper INSTANCE = new SelectedAnimHelper();

   public final AnimEntity getSelectedAnim() {
      // Returns null when nothing is selected or the selected view has no entity.
      TimeLineItemView it = this.getTimeLineLayout().getSelectedView();
      if (it != null) {
         TimeLineEntity e = it.getTimeLineEntity();
         if (e != null) {
            return e.getAnimEntity();
         }
      }

      return null;
   }

   /**
    * Passes isEdit unchanged to the inherited getPlaybackTime.
    */
   public final float getLayoutTime(boolean isEdit) {
      return getPlaybackTime(isEdit);
   }
}
