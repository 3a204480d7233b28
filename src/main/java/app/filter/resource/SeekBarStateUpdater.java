/*
 * Refreshes the bottom seek bar and the preview's touch editing mode for whichever bottom menu
 * list is now showing. The one static method compares the given list, using equals, with catalog
 * lists in a fixed order. The first match picks a branch and the method returns. Nothing is stored
 * here: the method only reads or changes shared singletons such as TouchEditor.instance, the
 * selected mask geometry, the chroma key controller, and the animation and effect helpers. Seek
 * bar updates run only when the bar's master tag is "menu" or empty, and they then set it to
 * "menu". The applyTouchMode flag gates mode changes in the mask, light, color-pick, pattern and
 * shape branches, while the face-track, sticker and fallback branches set a mode regardless of it.
 */
package app.filter.resource;

import app.facetrack.overlay.TouchEditor;
import app.facetrack.overlay.MaskState;
import app.edit.track.action.BottomItemNode;
import app.timeline.effect.TimeLineMosaicView;
import app.timeline.effect.TimeLineItemView;
import app.timeline.view.ChromaKeyController;
import app.timeline.view.PreviewGeometry;
import app.timeline.view.SelectedAnimHelper;
import app.timeline.view.TimeLineEffectHelper;

import com.faceunity.arvideo.entity.AnimEntity;
import com.faceunity.arvideo.entity.ChromaEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEffectMosaicEntity;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SeekBarStateUpdater {
    /**
     * The list is matched by content equality, not identity, so if two catalog lists held equal
     * contents, the one tested first would win. A null seek bar is tolerated: the master lookups
     * then yield null, which matches neither "menu" nor "", so every seek bar update is skipped
     * while touch-mode changes still run. Branches that index into the list assume it holds enough
     * entries: index 2 for the color picker, index 1 for face tracking, index 0 for the animation
     * and audio lists.
     */
    public static final void applySeekBarState(FUBottomSeekBar fUBottomSeekBar, List<? extends BottomItemNode> list, boolean applyTouchMode) {
        float progress;
        // Text shadow options only switch the touch mode, and only when applyTouchMode is set; the
        // seek bar keeps its current state.
        if (Intrinsics.areEqual(list, BottomItemCatalog.maskOptions)) {
            if (applyTouchMode) {
                TouchEditor.instance.setMode(TouchEditor.TouchMode.TextShadow);
                return;
            }
            return;
        }
        BottomItemCatalog catalog = BottomItemCatalog.INSTANCE;
        // Light types use the mask touch mode and then notify the editor with event code 0 and the
        // currently selected mask entity. The color-tune, mask and full light lists make the same
        // call further down.
        if (Intrinsics.areEqual(list, BottomItemCatalog.lightTypes)) {
            if (applyTouchMode) {
                TouchEditor.instance.setMode(TouchEditor.TouchMode.Mask);
                TouchEditor touchEditor3 = TouchEditor.instance;
                MaskState maskState2 = new MaskState();
                maskState2.entity = PreviewGeometry.INSTANCE.getSelectedCalcMaskEntity();
                touchEditor3.notifyTouch(0, maskState2);
                return;
            }
            return;
        }
        // In the color picker, the second and third entries are disabled while no chroma entity is
        // selected or the selected one is not in use.
        if (Intrinsics.areEqual(list, BottomItemCatalog.colorPickItems)) {
            if (applyTouchMode) {
                TouchEditor.instance.setMode(TouchEditor.TouchMode.PickColor);
                ChromaEntity selectedChromaEntity = ChromaKeyController.instance.getSelectedChromaEntity();
                if (selectedChromaEntity == null || !selectedChromaEntity.isUse()) {
                    list.get(1).isUnClickable = true;
                    list.get(2).isUnClickable = true;
                    return;
                }
                // With a chroma key in use, the first entry is marked selected and the other two
                // are re-enabled. The unused case above leaves the first entry's selection as it
                // was.
                list.get(0).isSelected = true;
                list.get(1).isUnClickable = false;
                list.get(2).isUnClickable = false;
                return;
            }
            return;
        }
        // These nested negated checks send several lists into shared trailing blocks.
        // colorTuneItems drops straight to the last block. maskItems and lightTypesAll go to the
        // block after the pattern and shape chain. patternSorted and shapeItems go to the mosaic
        // block. shapeCustomItems and shapeExtraItems go to the second shader block.
        if (!Intrinsics.areEqual(list, BottomItemCatalog.colorTuneItems)) {
            if (!Intrinsics.areEqual(list, BottomItemCatalog.maskItems)) {
                if (!Intrinsics.areEqual(list, BottomItemCatalog.lightTypesAll)) {
                    if (!Intrinsics.areEqual(list, BottomItemCatalog.patternSorted)) {
                        if (!Intrinsics.areEqual(list, BottomItemCatalog.shapeItems)) {
                            // For shape strength, the bar runs from 0 to 100 and shows the shader
                            // value stored under key 2502 multiplied by 100, so a stored 0.35
                            // shows as 35.
                            if (Intrinsics.areEqual(list, BottomItemCatalog.shapeStrengthItems)) {
                                // The bar is refreshed only when its master is "menu" or ""; any
                                // other master value leaves its range and value as they were.
                                if (Intrinsics.areEqual(fUBottomSeekBar != null ? fUBottomSeekBar.getMaster() : null, "menu") || Intrinsics.areEqual(fUBottomSeekBar != null ? fUBottomSeekBar.getMaster() : null, "")) {
                                    if (fUBottomSeekBar != null) {
                                        fUBottomSeekBar.setRangeAndShow(0.0f, 100.0f, 0.0f, TimeLineEffectHelper.INSTANCE.getSelectedShaderValue(2502) * 100.0f);
                                    }
                                    if (fUBottomSeekBar != null) {
                                        // Setting the master to "menu" keeps later refreshes for
                                        // menu lists passing the master check.
                                        fUBottomSeekBar.setMaster("menu");
                                    }
                                }
                                // This uses the mask touch mode with event code 4 and flag false;
                                // the mosaic block below sends the same code with flag true.
                                if (applyTouchMode) {
                                    TouchEditor.instance.setMode(TouchEditor.TouchMode.Mask);
                                    TouchEditor touchEditor5 = TouchEditor.instance;
                                    MaskState maskState3 = new MaskState();
                                    maskState3.flag = false;
                                    maskState3.entity = PreviewGeometry.INSTANCE.getSelectedCalcMaskEntity();
                                    touchEditor5.notifyTouch(4, maskState3);
                                    return;
                                }
                                return;
                            }
                            // shapeCustomItems and shapeExtraItems skip ahead to the shared block
                            // that reads shader key 2503.
                            if (!Intrinsics.areEqual(list, BottomItemCatalog.shapeCustomItems)) {
                                if (!Intrinsics.areEqual(list, BottomItemCatalog.shapeExtraItems)) {
                                    // For in-animations, the bar ranges from 0.2 up to the
                                    // selected item's duration divided by 1000, capped at 5.0. A
                                    // duration of 3000 gives 0.2 to 3.0, and 8000 gives 0.2 to
                                    // 5.0. This branch and the loop, out, face-track and audio
                                    // branches never look at applyTouchMode.
                                    if (Intrinsics.areEqual(list, BottomItemCatalog.inAnimations)) {
                                        if (Intrinsics.areEqual(fUBottomSeekBar != null ? fUBottomSeekBar.getMaster() : null, "menu") || Intrinsics.areEqual(fUBottomSeekBar != null ? fUBottomSeekBar.getMaster() : null, "")) {
                                            // The bar is hidden when the first entry is selected
                                            // and shown for any other selection.
                                            boolean visible = !list.get(0).isSelected;
                                            TimeLineItemView selectedItem = SelectedAnimHelper.INSTANCE.getSelectedView2();
                                            // This throws if no timeline item is selected. The
                                            // master check above lets this line run only when a
                                            // bar was passed.
                                            Intrinsics.checkNotNull(selectedItem);
                                            float min = Math.min(5.0f, selectedItem.getTimeLineEntity().duration() / 1000.0f);
                                            if (fUBottomSeekBar != null) {
                                                AnimEntity selectedAnim = SelectedAnimHelper.INSTANCE.getSelectedAnim();
                                                if (selectedAnim != null) {
                                                    // The progress starts at the selected animation's
                                                    // start duration, or at 0.5 when no animation is
                                                    // selected.
                                                    progress = selectedAnim.getStartAnimDuration();
                                                } else {
                                                    progress = 0.5f;
                                                }
                                                fUBottomSeekBar.setRangeAndVisibility(0.2f, min, 0.2f, progress, visible);
                                            }
                                            if (fUBottomSeekBar != null) {
                                                fUBottomSeekBar.setMaster("menu");
                                                return;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    // Loop animations follow the same range, visibility and
                                    // default rules, but read the animation's whole duration.
                                    if (Intrinsics.areEqual(list, BottomItemCatalog.loopAnimations)) {
                                        if (Intrinsics.areEqual(fUBottomSeekBar != null ? fUBottomSeekBar.getMaster() : null, "menu") || Intrinsics.areEqual(fUBottomSeekBar != null ? fUBottomSeekBar.getMaster() : null, "")) {
                                            boolean visible2 = !list.get(0).isSelected;
                                            TimeLineItemView selectedItem2 = SelectedAnimHelper.INSTANCE.getSelectedView2();
                                            Intrinsics.checkNotNull(selectedItem2);
                                            float min2 = Math.min(5.0f, selectedItem2.getTimeLineEntity().duration() / 1000.0f);
                                            if (fUBottomSeekBar != null) {
                                                AnimEntity selectedAnim2 = SelectedAnimHelper.INSTANCE.getSelectedAnim();
                                                if (selectedAnim2 != null) {
                                                    progress = selectedAnim2.getAllAnimDuration();
                                                } else {
                                                    progress = 0.5f;
                                                }
                                                fUBottomSeekBar.setRangeAndVisibility(0.2f, min2, 0.2f, progress, visible2);
                                            }
                                            if (fUBottomSeekBar != null) {
                                                fUBottomSeekBar.setMaster("menu");
                                                return;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    // Out animations follow the same rules again, reading the
                                    // animation's end duration.
                                    if (Intrinsics.areEqual(list, BottomItemCatalog.outAnimations)) {
                                        if (Intrinsics.areEqual(fUBottomSeekBar != null ? fUBottomSeekBar.getMaster() : null, "menu") || Intrinsics.areEqual(fUBottomSeekBar != null ? fUBottomSeekBar.getMaster() : null, "")) {
                                            boolean visible3 = !list.get(0).isSelected;
                                            TimeLineItemView selectedItem3 = SelectedAnimHelper.INSTANCE.getSelectedView2();
                                            Intrinsics.checkNotNull(selectedItem3);
                                            float min3 = Math.min(5.0f, selectedItem3.getTimeLineEntity().duration() / 1000.0f);
                                            if (fUBottomSeekBar != null) {
                                                AnimEntity selectedAnim3 = SelectedAnimHelper.INSTANCE.getSelectedAnim();
                                                if (selectedAnim3 != null) {
                                                    progress = selectedAnim3.getEndAnimDuration();
                                                } else {
                                                    progress = 0.5f;
                                                }
                                                fUBottomSeekBar.setRangeAndVisibility(0.2f, min3, 0.2f, progress, visible3);
                                            }
                                            if (fUBottomSeekBar != null) {
                                                fUBottomSeekBar.setMaster("menu");
                                                return;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    // For face tracking, dragging switches to MoveFace when the
                                    // second entry is selected and to plain Move otherwise. The
                                    // mode is set regardless of applyTouchMode, and the seek bar
                                    // is not touched.
                                    if (Intrinsics.areEqual(list, BottomItemCatalog.faceTrackItems)) {
                                        TouchEditor touchEditor6 = TouchEditor.instance;
                                        TouchEditor.TouchMode touchMode2 = TouchEditor.TouchMode.Move;
                                        if (list.get(1).isSelected) {
                                            touchMode2 = TouchEditor.TouchMode.MoveFace;
                                        }
                                        touchEditor6.setMode(touchMode2);
                                        return;
                                    }
                                    // Both audio lists skip ahead to the multi-select check below.
                                    // stickerCopy gets MoveFace, and every list that matched
                                    // nothing falls back to Move.
                                    if (!Intrinsics.areEqual(list, BottomItemCatalog.audioTrackItems)) {
                                        if (!Intrinsics.areEqual(list, BottomItemCatalog.audioSorted)) {
                                            if (!Intrinsics.areEqual(list, BottomItemCatalog.stickerCopy)) {
                                                TouchEditor.instance.setMode(TouchEditor.TouchMode.Move);
                                                return;
                                            } else {
                                                TouchEditor.instance.setMode(TouchEditor.TouchMode.MoveFace);
                                                return;
                                            }
                                        }
                                    }
                                    // For the audio lists, the first entry is disabled while the
                                    // timeline's select manager is in multi-select and re-enabled
                                    // otherwise; the touch mode and seek bar stay as they are.
                                    boolean multiSelect;
                                    if (ChromaKeyController.instance.getTimeLineLayout().getSelectManager().isMultiSelect()) {
                                        multiSelect = true;
                                    } else {
                                        multiSelect = false;
                                    }
                                    list.get(0).isUnClickable = multiSelect;
                                    return;
                                }
                            }
                            // The custom and extra shape lists work like shape strength but read
                            // shader key 2503, so a stored 0.6 shows as 60.
                            if (Intrinsics.areEqual(fUBottomSeekBar != null ? fUBottomSeekBar.getMaster() : null, "menu") || Intrinsics.areEqual(fUBottomSeekBar != null ? fUBottomSeekBar.getMaster() : null, "")) {
                                if (fUBottomSeekBar != null) {
                                    fUBottomSeekBar.setRangeAndShow(0.0f, 100.0f, 0.0f, TimeLineEffectHelper.INSTANCE.getSelectedShaderValue(2503) * 100.0f);
                                }
                                if (fUBottomSeekBar != null) {
                                    fUBottomSeekBar.setMaster("menu");
                                }
                            }
                            // As with shape strength, this sends event code 4 with flag false and
                            // the selected mask entity.
                            if (applyTouchMode) {
                                TouchEditor.instance.setMode(TouchEditor.TouchMode.Mask);
                                TouchEditor touchEditor7 = TouchEditor.instance;
                                MaskState maskState4 = new MaskState();
                                maskState4.flag = false;
                                maskState4.entity = PreviewGeometry.INSTANCE.getSelectedCalcMaskEntity();
                                touchEditor7.notifyTouch(4, maskState4);
                                return;
                            }
                            return;
                        }
                    }
                    // Only patternSorted and shapeItems reach this block. The double negation is
                    // true exactly when the master is "menu" or "", and a null bar yields null and
                    // skips the update.
                    if (!(!Intrinsics.areEqual(fUBottomSeekBar != null ? fUBottomSeekBar.getMaster() : null, "menu") ? !Intrinsics.areEqual(fUBottomSeekBar != null ? fUBottomSeekBar.getMaster() : null, "") : false)) {
                        if (fUBottomSeekBar != null) {
                            TimeLineMosaicView preview = TimeLineEffectHelper.INSTANCE.selectedMosaicView();
                            TimeLineEffectMosaicEntity mosaicEntity = preview != null ? preview.getMosaicEntity() : null;
                            if (mosaicEntity != null) {
                                // The mosaic scope is multiplied by 100, so 0.4 shows as 40. With
                                // no selected mosaic view or mosaic entity, the bar shows 0.
                                progress = mosaicEntity.getMosaicScope() * 100;
                            } else {
                                progress = 0.0f;
                            }
                            fUBottomSeekBar.setRangeAndShow(0.0f, 100.0f, 0.0f, progress);
                        }
                        if (fUBottomSeekBar != null) {
                            fUBottomSeekBar.setMaster("menu");
                        }
                    }
                    if (applyTouchMode) {
                        TouchEditor.instance.setMode(TouchEditor.TouchMode.Mask);
                        TouchEditor touchEditor8 = TouchEditor.instance;
                        MaskState maskState5 = new MaskState();
                        // This block, shared by the pattern and shape lists, sends flag true with
                        // event code 4, unlike the two shader blocks, which send false.
                        maskState5.flag = true;
                        maskState5.entity = PreviewGeometry.INSTANCE.getSelectedCalcMaskEntity();
                        touchEditor8.notifyTouch(4, maskState5);
                        return;
                    }
                    return;
                }
            }
            // Only maskItems and lightTypesAll reach this block. It sets the mask touch mode and
            // sends event code 0 with the selected mask entity, without changing the seek bar.
            if (applyTouchMode) {
                TouchEditor.instance.setMode(TouchEditor.TouchMode.Mask);
                TouchEditor touchEditor9 = TouchEditor.instance;
                MaskState maskState6 = new MaskState();
                maskState6.entity = PreviewGeometry.INSTANCE.getSelectedCalcMaskEntity();
                touchEditor9.notifyTouch(0, maskState6);
                return;
            }
            return;
        }
        // Only colorTuneItems reaches this last block. It does the same as the block above when
        // applyTouchMode is set, and nothing otherwise.
        if (applyTouchMode) {
            TouchEditor.instance.setMode(TouchEditor.TouchMode.Mask);
            TouchEditor touchEditor10 = TouchEditor.instance;
            MaskState maskState7 = new MaskState();
            maskState7.entity = PreviewGeometry.INSTANCE.getSelectedCalcMaskEntity();
            touchEditor10.notifyTouch(0, maskState7);
        }
    }
}
