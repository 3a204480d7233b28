/*
 * Menu item for one mosaic type on the mosaic effect being edited, whose strength is stored on the
 * entity as a 0–1 scope and shown on a 0–100 seek bar. checkSelected marks the item selected when
 * the entity's current type equals its itemId; onItemClick switches the entity to this type and
 * keeps the scope; onValueChanged converts slider values back to the fraction. Each method looks
 * up the current mosaic view from the shared TimeLineEffectHelper singleton and leaves the entity
 * alone when no view or entity exists.
 */
package app.timeline.menu;

import kotlin.math.MathKt;
import app.edit.track.action.TextShadowOption;
import app.filter.resource.BottomControlType;
import app.net.tools.httpext.livedata.ViewUtils;
import app.timeline.effect.TimeLineMosaicView;
import app.timeline.view.TimeLineEffectHelper;

import com.faceunity.arvideo.entity.time_line.TimeLineEffectMosaicEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import kotlin.jvm.internal.Intrinsics;

public final class MosaicControl extends TextShadowOption {
    @Override
    public BottomControlType getMenuStyle(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        Intrinsics.checkNotNullParameter(mbLayout, "mbLayout");
        Intrinsics.checkNotNullParameter(tlLayout, "tlLayout");
        // Always a list with a seek bar, whatever the layouts hold.
        return BottomControlType.ListAndSeekBar;
    }

    public MosaicControl(int i, String str, int i2) {
        super(i, str, i2);
        Intrinsics.checkNotNullParameter(str, "name");
    }

    @Override
    public boolean checkSelected(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        Intrinsics.checkNotNullParameter(mbLayout, "mbLayout");
        Intrinsics.checkNotNullParameter(tlLayout, "tlLayout");
        // With no mosaic view or entity the item stays unselected.
        boolean z = false;
        TimeLineMosaicView mosaicView = TimeLineEffectHelper.INSTANCE.getCurrentMosaicView();
        TimeLineEffectMosaicEntity mosaicEntity;
        if (!(mosaicView == null || (mosaicEntity = mosaicView.getMosaicEntity()) == null || mosaicEntity.getNowMosaicType() != this.itemId)) {
            z = true;
        }
        // The result is kept in isSelected, which isReversible and onItemClick consult afterwards.
        this.isSelected = z;
        return z;
    }

    @Override
    public boolean isReversible(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        Intrinsics.checkNotNullParameter(mbLayout, "mbLayout");
        Intrinsics.checkNotNullParameter(tlLayout, "tlLayout");
        float f = 0.0f;
        TimeLineMosaicView mosaicView = TimeLineEffectHelper.INSTANCE.getCurrentMosaicView();
        TimeLineEffectMosaicEntity mosaicEntity;
        if (!(mosaicView == null || (mosaicEntity = mosaicView.getMosaicEntity()) == null)) {
            // Scope is a fraction, so 0.35 becomes 35 on the bar; with no entity the label and bar
            // fall back to 0.
            f = mosaicEntity.getMosaicScope() * ((float) 100);
        }
        setValue(formatValue(f));
        if (this.isSelected) {
            mbLayout.requireSeekBar().setRangeAndShow(0.0f, 100.0f, 0.0f, f);
        }
        return true;
    }

    @Override
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        Intrinsics.checkNotNullParameter(mbLayout, "mbLayout");
        Intrinsics.checkNotNullParameter(tlLayout, "tlLayout");
        float f = 0.0f;
        TimeLineMosaicView mosaicView = TimeLineEffectHelper.INSTANCE.getCurrentMosaicView();
        TimeLineEffectMosaicEntity mosaicEntity;
        if (!(mosaicView == null || (mosaicEntity = mosaicView.getMosaicEntity()) == null)) {
            f = mosaicEntity.getMosaicScope() * 100;
        }
        // The scope is read before the type changes and written back after, so switching type
        // keeps the strength, e.g. 0.35 to 35 and back to 0.35.
        TimeLineMosaicView mosaicView2 = TimeLineEffectHelper.INSTANCE.getCurrentMosaicView();
        TimeLineEffectMosaicEntity mosaicEntity2;
        if (!(mosaicView2 == null || (mosaicEntity2 = mosaicView2.getMosaicEntity()) == null)) {
            // Makes this item the active mosaic type, so the next checkSelected returns true for
            // it.
            mosaicEntity2.setNowMosaicType(this.itemId);
        }
        TimeLineMosaicView mosaicView3 = TimeLineEffectHelper.INSTANCE.getCurrentMosaicView();
        TimeLineEffectMosaicEntity mosaicEntity3;
        if (!(mosaicView3 == null || (mosaicEntity3 = mosaicView3.getMosaicEntity()) == null)) {
            mosaicEntity3.setMosaicScope(f / ((float) 100));
        }
        // isSelected still holds the value from the last checkSelected call, not from the type
        // just set.
        if (this.isSelected) {
            mbLayout.requireSeekBar().setRangeAndShow(0.0f, 100.0f, 0.0f, f);
            return;
        }
        FUBottomSeekBar seekBar = mbLayout.getSeekBar();
        if (seekBar != null) {
            ViewUtils.gone(seekBar);
        }
    }

    @Override
    public void onValueChanged(MainBottomLayout mbLayout, TimeLineLayout tlLayout, float f) {
        Intrinsics.checkNotNullParameter(mbLayout, "mbLayout");
        Intrinsics.checkNotNullParameter(tlLayout, "tlLayout");
        setValue(formatValue(f));
        mbLayout.refreshAdapter();
        TimeLineMosaicView mosaicView = TimeLineEffectHelper.INSTANCE.getCurrentMosaicView();
        TimeLineEffectMosaicEntity mosaicEntity;
        if (mosaicView != null && (mosaicEntity = mosaicView.getMosaicEntity()) != null) {
            // A slider value of 42 is stored as scope 0.42; the label is updated even when there
            // is no entity to write to.
            mosaicEntity.setMosaicScope(f / ((float) 100));
        }
    }

    @Override
    public String formatValue(float f) {
        // Rounds to a whole number, e.g. 42.5 gives "43".
        return String.valueOf(MathKt.roundToInt(f));
    }
}
