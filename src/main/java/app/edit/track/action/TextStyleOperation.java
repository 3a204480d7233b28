/*
 * Links one bottom-menu seek bar to one editable value, chosen by the node's itemId. The values
 * are clip volume, tone hue, saturation, lightness and scope, chroma-key scope, several
 * text-sticker properties, and shader strengths. getMenuStyle picks the bottom layout, and
 * onItemClick sets the seek bar's range and start position from the current value. isReversible
 * reads that value again into the node's label and the seek bar, and onValueChanged writes each
 * slider move back to the model. Reads multiply a stored fraction by a fixed scale and writes
 * divide by the same scale, so a saturation of 0.3 shows as 30 and setting 30 stores 0.3 again.
 */
package app.edit.track.action;

import kotlin.jvm.internal.Intrinsics;

import com.faceunity.arvideo.entity.ChromaEntity;
import com.faceunity.arvideo.entity.TextEntity;
import com.faceunity.arvideo.entity.ToneEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineTextEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import java.util.Arrays;

import kotlin.math.MathKt;
import app.filter.resource.BottomControlType;
import app.timeline.effect.AudioTimeLineItem;
import app.timeline.effect.TimeLineItemView;
import app.timeline.effect.TimeLineTextView;
import app.timeline.effect.VideoTrackView;
import app.timeline.view.ChromaKeyController;
import app.timeline.view.TimeLineEffectHelper;
import app.timeline.view.ToneEntityFinder;
import app.editor.module.timeline.view.helper.MaskEditor;
import app.render.mvp.TextStickerRenderer;
import app.net.tools.httpext.livedata.ViewUtils;

/**
 * Bottom menu item edited with a seek bar: volume, chroma scope, tone,
 * text style and effect values, chosen by the item id.
 */
public class TextStyleOperation extends BottomItemNode {

    /**
     * Read only by getMenuStyle and only for the volume ids 713 and 1401: a value of 1 gives the
     * list-and-seek-bar layout, and any other value gives the plain seek bar. It is public and has
     * a setter, so it can change after construction.
     */
    public int subIndex;

    /**
     * Short form for callers that give no sub index. Passing 4 as the mask makes the full
     * constructor discard the 0 and store 0 anyway, so a volume item built this way starts in the
     * seek-bar-only style.
     */
    public TextStyleOperation(int i, String str) {
        this(i, str, 0, 4);
    }

    /**
     * i and str go to the BottomItemNode constructor together with fixed values, i2 is the wanted
     * sub index, and i3 is a flag mask. For example, (713, name, 1, 0) keeps subIndex 1, while
     * (713, name, 1, 4) stores 0 because the 4 flag is set.
     */
    public TextStyleOperation(int i, String str, int i2, int i3) {
        super(i, 3, 1, str, 0, null, null, false, false, false, null, null, 0, null, false, null, 65520);
        // This check runs only after super has already received str, so a null name raises an
        // exception from here and no node is returned.
        Intrinsics.checkNotNullParameter(str, "name");
        // bit 4 of the mask: no sub index was given, use 0
        if ((i3 & 4) != 0) {
            i2 = 0;
        }
        this.subIndex = i2;
    }

    /**
     * Only getMenuStyle reads this field, so the new value takes effect the next time the menu
     * style is requested. The other methods do not look at it.
     */
    public final void setSubIndex(int i) {
        this.subIndex = i;
    }

    /**
     * Ids 1702, 2101, 2102 and the tone ids 1551 to 1554 get ListAndSeekBar, and 2703 and 10001
     * get JustSeekBar. The volume ids depend on subIndex, and every other id, including 2001,
     * 2203, 2204, 2301 and 2302, gets the superclass result. Both layouts must be non-null or the
     * checks throw.
     */
    @Override
    public BottomControlType getMenuStyle(MainBottomLayout mainBottomLayout, TimeLineLayout timeLineLayout) {
        BottomControlType bottomControlType = BottomControlType.JustSeekBar;
        BottomControlType bottomControlType2 = BottomControlType.ListAndSeekBar;
        Intrinsics.checkNotNullParameter(mainBottomLayout, "mbLayout");
        Intrinsics.checkNotNullParameter(timeLineLayout, "tlLayout");
        int i = this.itemId;
        // The nested tests reach the shared ListAndSeekBar return in two ways: 1702 reaches it
        // directly, and the list ids reach it after the switch breaks. Any unmatched id returns
        // early through the superclass.
        if (i != 713 && i != 1401) {
            if (i != 1702) {
                if (i == 2703 || i == 10001) {
                    return bottomControlType;
                }
                if (!(i == 2101 || i == 2102)) {
                    switch (i) {
                        case 1551:
                        case 1552:
                        case 1553:
                        case 1554:
                            break;
                        default:
                            return super.getMenuStyle(mainBottomLayout, timeLineLayout);
                    }
                }
            }
            return bottomControlType2;
        } else if (this.subIndex != 1) {
            // The third and fourth entries of menuLists are set to null as a side effect of asking
            // for the style. Any code that reads those entries after this call sees null for the
            // seek-bar-only volume style.
            mainBottomLayout.menuLists[2] = null;
            mainBottomLayout.menuLists[3] = null;
            return bottomControlType;
        } else {
            return bottomControlType2;
        }
    }

    /**
     * Reads the current value of the property this item edits, stores it as the node's formatted
     * label, and moves the seek bar to it when the node is selected. It returns true in every
     * case. Values are read in seek-bar units: volume, chroma scope, saturation and lightness are
     * multiplied by 100, hue by 180, and tone scope and the text properties are used as stored.
     */
    @Override
    public boolean isReversible(MainBottomLayout mainBottomLayout, TimeLineLayout timeLineLayout) {
        float f2;
        Intrinsics.checkNotNullParameter(mainBottomLayout, "mbLayout");
        Intrinsics.checkNotNullParameter(timeLineLayout, "tlLayout");
        int i = this.itemId;
        // valueOf stays null when the tone entity, the selected text view, its timeline entity or
        // its text entity is null. In that case the label shows formatValue(0) and the seek bar is
        // left as it was.
        Float valueOf = null;
        switch (i) {
            case 713:
            case 1401:
                // Volume is a multiplier stored as a fraction, so a selected clip at volume 1.5
                // reads as 150.
                f2 = timeLineLayout.getSelectManager().getSelectedVolume();
                valueOf = Float.valueOf(f2 * ((float) 100));
                break;
            default:
                switch (i) {
                    case 1551:
                        // The finder's result is checked for null. When it is null, valueOf stays
                        // null and the fallback described above applies.
                        ToneEntity toneEntity = ToneEntityFinder.instance.findOrCreateToneEntity();
                        if (toneEntity != null) {
                            // Hue is stored as a fraction of 180, so a stored 0.25 reads as 45 and
                            // is later labelled "45°" by formatValue.
                            valueOf = Float.valueOf(toneEntity.getH() * ((float) 180));
                        }
                        break;
                    case 1552:
                        ToneEntity toneEntity2 = ToneEntityFinder.instance.findOrCreateToneEntity();
                        if (toneEntity2 != null) {
                            valueOf = Float.valueOf(toneEntity2.getS() * ((float) 100));
                        }
                        break;
                    case 1553:
                        ToneEntity toneEntity3 = ToneEntityFinder.instance.findOrCreateToneEntity();
                        if (toneEntity3 != null) {
                            valueOf = Float.valueOf(toneEntity3.getL() * ((float) 100));
                        }
                        break;
                    case 1554:
                        ToneEntity toneEntity4 = ToneEntityFinder.instance.findOrCreateToneEntity();
                        if (toneEntity4 != null) {
                            // Tone scope is stored as an int already in slider units, so it is
                            // widened to float without scaling.
                            valueOf = Float.valueOf((float) toneEntity4.getScope());
                        }
                        break;
                    default:
                        switch (i) {
                            case 1702:
                                f2 = ChromaKeyController.instance.getScope();
                                valueOf = Float.valueOf(f2 * ((float) 100));
                                break;
                            default:
                                switch (i) {
                                    case 2001:
                                        // Each text id follows the same null-safe chain from the
                                        // selected text view to its timeline entity and then to
                                        // its text entity. The cases differ only in which getter
                                        // they call, and the value is used as stored.
                                        TimeLineTextView selectedMvpView = timeLineLayout.getSelectManager().getSelectedMvpView();
                                        TimeLineTextEntity timeLineTextEntity = null;
                                        if (selectedMvpView != null) {
                                            timeLineTextEntity = selectedMvpView.getTimeLineTextEntity();
                                        }
                                        if (timeLineTextEntity != null) {
                                            TextEntity textEntity = timeLineTextEntity.getTextEntity();
                                            valueOf = textEntity != null ? Float.valueOf(textEntity.getTextStrokeWidth()) : null;
                                            break;
                                        }
                                        break;
                                    case 2101:
                                        TimeLineTextView selectedMvpView2 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                        TimeLineTextEntity timeLineTextEntity2 = null;
                                        if (selectedMvpView2 != null) {
                                            timeLineTextEntity2 = selectedMvpView2.getTimeLineTextEntity();
                                        }
                                        if (timeLineTextEntity2 != null) {
                                            TextEntity textEntity2 = timeLineTextEntity2.getTextEntity();
                                            valueOf = textEntity2 != null ? Float.valueOf(textEntity2.getWordSpacing()) : null;
                                            break;
                                        }
                                        break;
                                    case 2102:
                                        TimeLineTextView selectedMvpView3 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                        TimeLineTextEntity timeLineTextEntity3 = null;
                                        if (selectedMvpView3 != null) {
                                            timeLineTextEntity3 = selectedMvpView3.getTimeLineTextEntity();
                                        }
                                        if (timeLineTextEntity3 != null) {
                                            TextEntity textEntity3 = timeLineTextEntity3.getTextEntity();
                                            valueOf = textEntity3 != null ? Float.valueOf(textEntity3.getLineSpacing()) : null;
                                            break;
                                        }
                                        break;
                                    case 2203:
                                        TimeLineTextView selectedMvpView4 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                        TimeLineTextEntity timeLineTextEntity4 = null;
                                        if (selectedMvpView4 != null) {
                                            timeLineTextEntity4 = selectedMvpView4.getTimeLineTextEntity();
                                        }
                                        if (timeLineTextEntity4 != null) {
                                            TextEntity textEntity4 = timeLineTextEntity4.getTextEntity();
                                            valueOf = textEntity4 != null ? Float.valueOf(textEntity4.getTextBgTransparency()) : null;
                                            break;
                                        }
                                        break;
                                    case 2204:
                                        TimeLineTextView selectedMvpView5 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                        TimeLineTextEntity timeLineTextEntity5 = null;
                                        if (selectedMvpView5 != null) {
                                            timeLineTextEntity5 = selectedMvpView5.getTimeLineTextEntity();
                                        }
                                        if (timeLineTextEntity5 != null) {
                                            TextEntity textEntity5 = timeLineTextEntity5.getTextEntity();
                                            valueOf = textEntity5 != null ? Float.valueOf(textEntity5.getTextBgSize()) : null;
                                            break;
                                        }
                                        break;
                                    case 2301:
                                        TimeLineTextView selectedMvpView6 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                        TimeLineTextEntity timeLineTextEntity6 = null;
                                        if (selectedMvpView6 != null) {
                                            timeLineTextEntity6 = selectedMvpView6.getTimeLineTextEntity();
                                        }
                                        if (timeLineTextEntity6 != null) {
                                            TextEntity textEntity6 = timeLineTextEntity6.getTextEntity();
                                            valueOf = textEntity6 != null ? Float.valueOf(textEntity6.getShadowTransparency()) : null;
                                            break;
                                        }
                                        break;
                                    case 2302:
                                        TimeLineTextView selectedMvpView7 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                        TimeLineTextEntity timeLineTextEntity7 = null;
                                        if (selectedMvpView7 != null) {
                                            timeLineTextEntity7 = selectedMvpView7.getTimeLineTextEntity();
                                        }
                                        if (timeLineTextEntity7 != null) {
                                            TextEntity textEntity7 = timeLineTextEntity7.getTextEntity();
                                            valueOf = textEntity7 != null ? Float.valueOf(textEntity7.getShadowRadius()) : null;
                                            break;
                                        }
                                        break;
                                    case 2703:
                                        // 2703 reads the shader value stored under id 2502 on the
                                        // TimeLineEffectHelper singleton, not under its own id,
                                        // and scales it by 100. A stored 0.4 reads as 40.
                                        f2 = TimeLineEffectHelper.INSTANCE.getSelectedShaderValue(2502);
                                        valueOf = Float.valueOf(f2 * ((float) 100));
                                        break;
                                    case 10001:
                                    default:
                                        // 10001 and every id not matched above read the select
                                        // manager's shader value for this itemId, unscaled. An id
                                        // with no case of its own therefore still produces a
                                        // number, never null.
                                        valueOf = Float.valueOf(timeLineLayout.getSelectManager().getSelectedShaderValue(this.itemId));
                                        break;
                                }
                        }
                }
        }
        // The label is set even when nothing was found, so a missing target shows the formatted
        // zero instead of keeping an old label.
        setValue(formatValue(valueOf != null ? valueOf.floatValue() : 0.0f));
        // Only the selected node moves the shared seek bar. Unselected nodes that are refreshed
        // update just their own labels.
        if (valueOf != null && this.isSelected) {
            mainBottomLayout.requireSeekBar().setValue(valueOf);
        }
        return true;
    }

    /**
     * When the node is selected, shows the shared seek bar with a range, a third argument and the
     * current value for this itemId. When it is not selected, hides the seek bar if one exists.
     * Volume uses 0 to 500 with third argument 100, and hue uses -180 to 180. Saturation,
     * lightness, word spacing and line spacing use -100 to 100, tone scope 0 to 180, and stroke
     * width 0 to 10. The remaining handled ids use 0 to 100 with third argument 0.
     */
    @Override
    public void onItemClick(MainBottomLayout mainBottomLayout, TimeLineLayout timeLineLayout) {
        float shadowTransparency;
        FUBottomSeekBar requireSeekBar;
        Intrinsics.checkNotNullParameter(mainBottomLayout, "mbLayout");
        Intrinsics.checkNotNullParameter(timeLineLayout, "tlLayout");
        if (this.isSelected) {
            int i = this.itemId;
            switch (i) {
                case 713:
                case 1401:
                    shadowTransparency = timeLineLayout.getSelectManager().getSelectedVolume();
                    // Volume is a multiplier times 100, so the upper bound of 500 allows five
                    // times the stored level. A stored 0.8 opens at 80.
                    mainBottomLayout.requireSeekBar().setRangeAndShow(0.0f, 500.0f, 100.0f, ((float) 100) * shadowTransparency);
                    return;
                default:
                    switch (i) {
                        case 1551:
                            ToneEntity findOrCreateToneEntity = ToneEntityFinder.instance.findOrCreateToneEntity();
                            if (findOrCreateToneEntity != null) {
                                // A stored hue of 0.5 opens at 90 within the -180 to 180 range. If
                                // the tone entity is null, the method returns without setting or
                                // showing the seek bar.
                                mainBottomLayout.requireSeekBar().setRangeAndShow(-180.0f, 180.0f, 0.0f, findOrCreateToneEntity.getH() * ((float) 180));
                                return;
                            }
                            return;
                        case 1552:
                            ToneEntity findOrCreateToneEntity2 = ToneEntityFinder.instance.findOrCreateToneEntity();
                            if (findOrCreateToneEntity2 != null) {
                                mainBottomLayout.requireSeekBar().setRangeAndShow(-100.0f, 100.0f, 0.0f, findOrCreateToneEntity2.getS() * ((float) 100));
                                return;
                            }
                            return;
                        case 1553:
                            ToneEntity findOrCreateToneEntity3 = ToneEntityFinder.instance.findOrCreateToneEntity();
                            if (findOrCreateToneEntity3 != null) {
                                mainBottomLayout.requireSeekBar().setRangeAndShow(-100.0f, 100.0f, 0.0f, findOrCreateToneEntity3.getL() * ((float) 100));
                                return;
                            }
                            return;
                        case 1554:
                            ToneEntity findOrCreateToneEntity4 = ToneEntityFinder.instance.findOrCreateToneEntity();
                            if (findOrCreateToneEntity4 != null) {
                                // Tone scope is passed unscaled, as an int widened to float,
                                // matching the cast back to int when the value is written.
                                mainBottomLayout.requireSeekBar().setRangeAndShow(0.0f, 180.0f, 0.0f, (float) findOrCreateToneEntity4.getScope());
                                return;
                            }
                            return;
                        default:
                            switch (i) {
                                case 1702:
                                    requireSeekBar = mainBottomLayout.requireSeekBar();
                                    // Chroma scope, like 2703 and 10001 below, breaks out of the
                                    // switch to the shared setRangeAndShow call at the end, which
                                    // uses range 0 to 100. A scope of 0.35 opens at 35.
                                    shadowTransparency = ChromaKeyController.instance.getScope() * ((float) 100);
                                    break;
                                default:
                                    switch (i) {
                                        case 2001:
                                            FUBottomSeekBar requireSeekBar2 = mainBottomLayout.requireSeekBar();
                                            TimeLineTextView selectedMvpView = timeLineLayout.getSelectManager().getSelectedMvpView();
                                            TimeLineTextEntity timeLineTextEntity = null;
                                            if (selectedMvpView != null) {
                                                timeLineTextEntity = selectedMvpView.getTimeLineTextEntity();
                                            }
                                            // Unlike isReversible, text cases fall back to 0 when
                                            // any step of the chain is null. The seek bar is still
                                            // shown, positioned at zero.
                                            float f = 0.0f;
                                            if (timeLineTextEntity != null) {
                                                TextEntity textEntity = timeLineTextEntity.getTextEntity();
                                                if (textEntity != null) {
                                                    f = textEntity.getTextStrokeWidth();
                                                }
                                            }
                                            // Stroke width is the only text value with an upper
                                            // bound of 10; the other text properties go up to 100
                                            // or range from -100 to 100.
                                            requireSeekBar2.setRangeAndShow(0.0f, 10.0f, 0.0f, f);
                                            return;
                                        case 2101:
                                            FUBottomSeekBar requireSeekBar3 = mainBottomLayout.requireSeekBar();
                                            TimeLineTextView selectedMvpView2 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                            TimeLineTextEntity timeLineTextEntity2 = null;
                                            if (selectedMvpView2 != null) {
                                                timeLineTextEntity2 = selectedMvpView2.getTimeLineTextEntity();
                                            }
                                            float f2 = 0.0f;
                                            if (timeLineTextEntity2 != null) {
                                                TextEntity textEntity2 = timeLineTextEntity2.getTextEntity();
                                                if (textEntity2 != null) {
                                                    f2 = textEntity2.getWordSpacing();
                                                }
                                            }
                                            requireSeekBar3.setRangeAndShow(-100.0f, 100.0f, 0.0f, f2);
                                            return;
                                        case 2102:
                                            FUBottomSeekBar requireSeekBar4 = mainBottomLayout.requireSeekBar();
                                            TimeLineTextView selectedMvpView3 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                            TimeLineTextEntity timeLineTextEntity3 = null;
                                            if (selectedMvpView3 != null) {
                                                timeLineTextEntity3 = selectedMvpView3.getTimeLineTextEntity();
                                            }
                                            float f3 = 0.0f;
                                            if (timeLineTextEntity3 != null) {
                                                TextEntity textEntity3 = timeLineTextEntity3.getTextEntity();
                                                if (textEntity3 != null) {
                                                    f3 = textEntity3.getLineSpacing();
                                                }
                                            }
                                            requireSeekBar4.setRangeAndShow(-100.0f, 100.0f, 0.0f, f3);
                                            return;
                                        case 2203:
                                            FUBottomSeekBar requireSeekBar5 = mainBottomLayout.requireSeekBar();
                                            TimeLineTextView selectedMvpView4 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                            TimeLineTextEntity timeLineTextEntity4 = null;
                                            if (selectedMvpView4 != null) {
                                                timeLineTextEntity4 = selectedMvpView4.getTimeLineTextEntity();
                                            }
                                            float f4 = 0.0f;
                                            if (timeLineTextEntity4 != null) {
                                                TextEntity textEntity4 = timeLineTextEntity4.getTextEntity();
                                                if (textEntity4 != null) {
                                                    f4 = textEntity4.getTextBgTransparency();
                                                }
                                            }
                                            requireSeekBar5.setRangeAndShow(0.0f, 100.0f, 0.0f, f4);
                                            return;
                                        case 2204:
                                            FUBottomSeekBar requireSeekBar6 = mainBottomLayout.requireSeekBar();
                                            TimeLineTextView selectedMvpView5 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                            TimeLineTextEntity timeLineTextEntity5 = null;
                                            if (selectedMvpView5 != null) {
                                                timeLineTextEntity5 = selectedMvpView5.getTimeLineTextEntity();
                                            }
                                            float f5 = 0.0f;
                                            if (timeLineTextEntity5 != null) {
                                                TextEntity textEntity5 = timeLineTextEntity5.getTextEntity();
                                                if (textEntity5 != null) {
                                                    f5 = textEntity5.getTextBgSize();
                                                }
                                            }
                                            requireSeekBar6.setRangeAndShow(0.0f, 100.0f, 0.0f, f5);
                                            return;
                                        case 2301:
                                            FUBottomSeekBar requireSeekBar7 = mainBottomLayout.requireSeekBar();
                                            TimeLineTextView selectedMvpView6 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                            TimeLineTextEntity timeLineTextEntity6 = null;
                                            if (selectedMvpView6 != null) {
                                                timeLineTextEntity6 = selectedMvpView6.getTimeLineTextEntity();
                                            }
                                            float f6 = 0.0f;
                                            if (timeLineTextEntity6 != null) {
                                                TextEntity textEntity6 = timeLineTextEntity6.getTextEntity();
                                                if (textEntity6 != null) {
                                                    f6 = textEntity6.getShadowTransparency();
                                                }
                                            }
                                            requireSeekBar7.setRangeAndShow(0.0f, 100.0f, 0.0f, f6);
                                            return;
                                        case 2302:
                                            FUBottomSeekBar requireSeekBar8 = mainBottomLayout.requireSeekBar();
                                            TimeLineTextView selectedMvpView7 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                            TimeLineTextEntity timeLineTextEntity7 = null;
                                            if (selectedMvpView7 != null) {
                                                timeLineTextEntity7 = selectedMvpView7.getTimeLineTextEntity();
                                            }
                                            float f7 = 0.0f;
                                            if (timeLineTextEntity7 != null) {
                                                TextEntity textEntity7 = timeLineTextEntity7.getTextEntity();
                                                if (textEntity7 != null) {
                                                    f7 = textEntity7.getShadowRadius();
                                                }
                                            }
                                            requireSeekBar8.setRangeAndShow(0.0f, 100.0f, 0.0f, f7);
                                            return;
                                        case 2703:
                                            requireSeekBar = mainBottomLayout.requireSeekBar();
                                            // Reads the same 2502 shader value as isReversible and
                                            // with the same scale by 100, so the opening position
                                            // matches the label.
                                            shadowTransparency = TimeLineEffectHelper.INSTANCE.getSelectedShaderValue(2502) * ((float) 100);
                                            break;
                                        case 10001:
                                            requireSeekBar = mainBottomLayout.requireSeekBar();
                                            // 10001 uses the raw shader value with no scaling,
                                            // matching the unscaled write in onValueChanged.
                                            shadowTransparency = timeLineLayout.getSelectManager().getSelectedShaderValue(this.itemId);
                                            break;
                                        // An id not listed returns without touching the seek bar,
                                        // so the bar keeps whatever range and visibility it had
                                        // before.
                                        default:
                                            return;
                                    }
                            }
                    }
            }
            // Reached only by 1702, 2703 and 10001. The variable shadowTransparency holds
            // whichever of their values was computed just above.
            requireSeekBar.setRangeAndShow(0.0f, 100.0f, 0.0f, shadowTransparency);
        } else {
            // getSeekBar may return null here, and a null bar is skipped. The selected branch
            // above uses requireSeekBar instead.
            FUBottomSeekBar seekBar = mainBottomLayout.getSeekBar();
            if (seekBar != null) {
                ViewUtils.gone(seekBar);
            }
        }
    }

    /**
     * Turns a slider value into label text: 1551 gets a rounded integer with a degree sign, 2703
     * gets a rounded integer, and every other id gets the superclass format.
     */
    @Override
    public String formatValue(float f) {
        int i = this.itemId;
        if (i != 1551) {
            // This test is true only for 2703. For 1554 the inner test is true, so its negation is
            // false, and for any id other than 2703 the comparison i != 2703 is true. So 1554 and
            // all other ids go to the superclass.
            if (!(i == 1554 || i != 2703)) {
                return String.valueOf(MathKt.roundToInt(f));
            }
            return super.formatValue(f);
        }
        // 44.6 rounds to 45 and formats as "45°". roundToInt throws on NaN, so a NaN slider value
        // never reaches the label.
        String format = String.format("%d°", Arrays.copyOf(new Object[]{Integer.valueOf(MathKt.roundToInt(f))}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        return format;
    }

    /**
     * Called on each slider move. It first updates this node's label and refreshes the menu
     * adapter, then writes f back to the model using the inverse of the scale used when reading.
     * Ids with no case below get only the label update.
     */
    @Override
    public void onValueChanged(MainBottomLayout mainBottomLayout, TimeLineLayout timeLineLayout, float f) {
        ToneEntity findOrCreateToneEntity;
        Intrinsics.checkNotNullParameter(mainBottomLayout, "mbLayout");
        Intrinsics.checkNotNullParameter(timeLineLayout, "tlLayout");
        // The label is formatted from the raw slider value before any scaling, so it shows the
        // same number the seek bar holds.
        setValue(formatValue(f));
        mainBottomLayout.refreshAdapter();
        int i = this.itemId;
        if (i != 713 && i != 1401) {
            switch (i) {
                case 1551:
                    findOrCreateToneEntity = ToneEntityFinder.instance.findOrCreateToneEntity();
                    if (findOrCreateToneEntity != null) {
                        // Inverse of the read by 180: a slider value of 90 stores a hue of 0.5.
                        findOrCreateToneEntity.setH(f / ((float) 180));
                        break;
                    }
                    break;
                case 1552:
                    findOrCreateToneEntity = ToneEntityFinder.instance.findOrCreateToneEntity();
                    if (findOrCreateToneEntity != null) {
                        findOrCreateToneEntity.setS(f / ((float) 100));
                        break;
                    }
                    break;
                case 1553:
                    findOrCreateToneEntity = ToneEntityFinder.instance.findOrCreateToneEntity();
                    if (findOrCreateToneEntity != null) {
                        findOrCreateToneEntity.setL(f / ((float) 100));
                        break;
                    }
                    break;
                case 1554:
                    findOrCreateToneEntity = ToneEntityFinder.instance.findOrCreateToneEntity();
                    if (findOrCreateToneEntity != null) {
                        // The cast to int drops the fraction toward zero, so 45.9 stores 45 while
                        // formatValue's label may show a rounded value.
                        findOrCreateToneEntity.setScope((int) f);
                        break;
                    }
                    break;
                default:
                    switch (i) {
                        case 1702:
                            ChromaKeyController chromaKeyController2 = ChromaKeyController.instance;
                            // Editing the scope turns chroma keying on, even if it was previously
                            // off.
                            chromaKeyController2.setEnabled(true);
                            // Scope is stored as a fraction, so a slider value of 35 becomes 0.35.
                            float scope2 = f / ((float) 100);
                            ChromaEntity selectedChromaEntity2 = chromaKeyController2.getSelectedChromaEntity();
                            if (selectedChromaEntity2 != null) {
                                selectedChromaEntity2.setScope(scope2);
                            }
                            // The chroma is applied again using the controller's own color and
                            // getScope, not scope2 directly. When no chroma entity is selected,
                            // the setter is skipped but applyChroma still runs.
                            chromaKeyController2.applyChroma(chromaKeyController2.getColor(), chromaKeyController2.getScope());
                            // Refreshes the whole bottom menu, in addition to the adapter refresh
                            // done at the start of the method.
                            mainBottomLayout.refreshBottomMenu();
                            break;
                        default:
                            switch (i) {
                                case 2001:
                                    TimeLineTextView selectedMvpView = timeLineLayout.getSelectManager().getSelectedMvpView();
                                    if (selectedMvpView != null) {
                                        TextStickerRenderer textCanvasUtil = selectedMvpView.getTextCanvasUtil();
                                        if (textCanvasUtil != null) {
                                            // Text writes go to the textEntity of the selected
                                            // view's renderer and set needsRedraw so the sticker
                                            // is drawn again. With no selected view or no
                                            // renderer, nothing changes. Reads in the other
                                            // methods go through getTimeLineTextEntity instead.
                                            textCanvasUtil.textEntity.setTextStrokeWidth(f);
                                            textCanvasUtil.needsRedraw = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 2101:
                                    TimeLineTextView selectedMvpView2 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                    if (selectedMvpView2 != null) {
                                        TextStickerRenderer textCanvasUtil2 = selectedMvpView2.getTextCanvasUtil();
                                        if (textCanvasUtil2 != null) {
                                            textCanvasUtil2.textEntity.setWordSpacing(f);
                                            textCanvasUtil2.needsRedraw = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 2102:
                                    TimeLineTextView selectedMvpView3 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                    if (selectedMvpView3 != null) {
                                        TextStickerRenderer textCanvasUtil3 = selectedMvpView3.getTextCanvasUtil();
                                        if (textCanvasUtil3 != null) {
                                            textCanvasUtil3.textEntity.setLineSpacing(f);
                                            textCanvasUtil3.needsRedraw = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 2203:
                                    TimeLineTextView selectedMvpView4 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                    if (selectedMvpView4 != null) {
                                        TextStickerRenderer textCanvasUtil4 = selectedMvpView4.getTextCanvasUtil();
                                        if (textCanvasUtil4 != null) {
                                            textCanvasUtil4.textEntity.setTextBgTransparency(f);
                                            textCanvasUtil4.needsRedraw = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 2204:
                                    TimeLineTextView selectedMvpView5 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                    if (selectedMvpView5 != null) {
                                        TextStickerRenderer textCanvasUtil5 = selectedMvpView5.getTextCanvasUtil();
                                        if (textCanvasUtil5 != null) {
                                            textCanvasUtil5.textEntity.setTextBgSize(f);
                                            textCanvasUtil5.needsRedraw = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 2301:
                                    TimeLineTextView selectedMvpView6 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                    if (selectedMvpView6 != null) {
                                        TextStickerRenderer textCanvasUtil6 = selectedMvpView6.getTextCanvasUtil();
                                        if (textCanvasUtil6 != null) {
                                            textCanvasUtil6.textEntity.setShadowTransparency(f);
                                            textCanvasUtil6.needsRedraw = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 2302:
                                    TimeLineTextView selectedMvpView7 = timeLineLayout.getSelectManager().getSelectedMvpView();
                                    if (selectedMvpView7 != null) {
                                        TextStickerRenderer textCanvasUtil7 = selectedMvpView7.getTextCanvasUtil();
                                        if (textCanvasUtil7 != null) {
                                            textCanvasUtil7.textEntity.setShadowRadius(f);
                                            textCanvasUtil7.needsRedraw = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 2703:
                                    TimeLineEffectHelper instance = TimeLineEffectHelper.INSTANCE;
                                    // 2703 writes under shader id 2502 and divides by 100,
                                    // mirroring its read: a slider value of 40 stores 0.4.
                                    instance.setSelectedShaderValue(2502, f / 100.0f);
                                    break;
                                case 10001:
                                    // 10001 stores f unscaled under its own itemId, mirroring the
                                    // unscaled read.
                                    timeLineLayout.getSelectManager().setSelectedShaderValue(this.itemId, f);
                                    break;
                            }
                    }
            }
        } else {
            // Volume branch for ids 713 and 1401. It is reached through the else of the first
            // test, not through the switch.
            MaskEditor selectManager = timeLineLayout.getSelectManager();
            // A slider value of 250 becomes a volume of 2.5, and 100 becomes 1.0.
            float f2 = f / ((float) 100);
            TimeLineItemView selectedView = selectManager.timeLineLayout.getSelectedView();
            // A view must be selected on the timeline; checkNotNull throws when getSelectedView
            // returns null.
            Intrinsics.checkNotNull(selectedView);
            TimeLineEntity timeLineEntity = selectedView.entity;
            Intrinsics.checkNotNullExpressionValue(timeLineEntity, "timeLineLayout.selectedView!!.mTimeLineEntity");
            // Mode 1 handles the view as a VideoTrackView, and the cast throws ClassCastException
            // if the selected view is of another type.
            if (timeLineEntity.getMode() == 1) {
                VideoTrackView videoTrackView = (VideoTrackView) selectManager.timeLineLayout.getSelectedView();
                Intrinsics.checkNotNull(videoTrackView);
                TimeLineVideoEntity timeLineVideoEntity = videoTrackView.timeLineEntity;
                Intrinsics.checkNotNullExpressionValue(timeLineVideoEntity, "lineVideoView!!.mTimeLineVideoEntity");
                timeLineVideoEntity.setVolume(f2);
            } else {
                TimeLineItemView selectedView2 = selectManager.timeLineLayout.getSelectedView();
                Intrinsics.checkNotNull(selectedView2);
                TimeLineEntity timeLineEntity2 = selectedView2.entity;
                Intrinsics.checkNotNullExpressionValue(timeLineEntity2, "timeLineLayout.selectedView!!.mTimeLineEntity");
                // Mode 6 handles the view as an AudioTimeLineItem. For any other mode no volume
                // changes, but the two refresh calls below still run.
                if (timeLineEntity2.getMode() == 6) {
                    AudioTimeLineItem audioTimeLineItem = (AudioTimeLineItem) selectManager.timeLineLayout.getSelectedView();
                    Intrinsics.checkNotNull(audioTimeLineItem);
                    TimeLineAudioEntity timeLineAudioEntity = audioTimeLineItem.timeLineAudioEntity;
                    Intrinsics.checkNotNullExpressionValue(timeLineAudioEntity, "lineAudioView!!.mTimeLineAudioEntity");
                    timeLineAudioEntity.setVolume(f2);
                }
            }
            // Runs after either mode so that the timeline is laid out and drawn again with the new
            // volume.
            selectManager.timeLineLayout.requestLayout();
            selectManager.timeLineLayout.invalidate();
        }
    }
}
