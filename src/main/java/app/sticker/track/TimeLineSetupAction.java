/*
 * Kotlin function with a Context receiver that closes the spinner dialog and puts the controller
 * into face-tracking sticker mode. It sets the FaceTrackView flags, records the video view's
 * timeline position, switches the touch editor to moving faces, installs a new StickerFragment as
 * the bottom menu, runs face detection at the current time, and then wires up the back button,
 * sticker panel and selection callback. Each step reads controller.timeLineLayout or
 * controller.bottomLayout again. If a read finds null, the function throws an
 * uninitialized-property exception naming that property, and the steps already done stay applied.
 */
package app.sticker.track;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import app.base.BaseFragment;
import app.facetrack.overlay.TouchEditor;
import app.facetrack.sticker.FaceTrackBackClickLambda;
import app.facetrack.sticker.StickerFragment;
import app.facetrack.sticker.StickerPanelFragment;
import app.timeline.view.MaskMeshProcessor;
import app.render.mvp.FaceTrackView;
import app.export.dialog.SpinnerDialog;
import app.filter.resource.BottomControlType;
import com.faceunity.arvideo.R;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Objects;

public final class TimeLineSetupAction extends Lambda<Unit> implements Function1<Context, Unit> {

    public final SpinnerDialog dialog;
    public final FaceTrackController controller;

    @Override
    public Unit invoke(Context receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        this.dialog.dismiss();
        FaceTrackController controller = this.controller;
        Objects.requireNonNull(controller);
        // This assigns rather than ORs, so earlier flag bits are dropped; once a timeline is
        // present, bit 32 is added below, giving 73 | 32 = 105.
        FaceTrackView.flags = 73;
        TimeLineLayout ttLayout = controller.timeLineLayout;
        if (ttLayout != null) {
            // The second element of the pair that positionOf returns for the controller's video
            // view becomes the global index used by MaskMeshProcessor.
            MaskMeshProcessor.currentIndex = ttLayout.viewContainerManager.positionOf(controller.getVideoView()).getSecond();
            FaceTrackView.flags |= 32;
            TouchEditor.instance.setMode(TouchEditor.TouchMode.MoveFace);
            StickerFragment sticker = new StickerFragment();
            // The fragment is stored on the controller before it is added, so every later step
            // reaches it through controller.faceState.
            controller.faceState = sticker;
            MainBottomLayout mainBottomLayout = controller.bottomLayout;
            if (mainBottomLayout != null) {
                Intrinsics.checkNotNull(sticker);
                mainBottomLayout.setMenuFragment(sticker, BottomControlType.CustomFragmentType);
                // Runs the menu transaction right away, so the sticker fragment is attached before
                // its root view is searched for the back button.
                sticker.getParentFragmentManager().executePendingTransactions();
                TimeLineLayout timeLineLayout = controller.timeLineLayout;
                if (timeLineLayout != null) {
                    // Face detection runs at the timeline's current playback time.
                    controller.detectFacesAt(timeLineLayout.getCurrentTime());
                    MainBottomLayout mainBottomLayout2 = controller.bottomLayout;
                    if (mainBottomLayout2 != null) {
                        mainBottomLayout2.updateControlLayout();
                        TimeLineLayout timeLineLayout2 = controller.timeLineLayout;
                        if (timeLineLayout2 != null) {
                            // Posts message code 900, with no data, to the timeline's main
                            // handler.
                            timeLineLayout2.getMMainHandler().sendEmptyMessage(900);
                            BaseFragment baseFragment2 = controller.faceState;
                            Intrinsics.checkNotNull(baseFragment2);
                            ExitTrackAction block = new ExitTrackAction(controller);
                            Intrinsics.checkNotNullParameter(block, "block");
                            ImageView back = baseFragment2.getRootView().findViewById(R.id.h2);
                            Intrinsics.checkNotNullExpressionValue(back, "rootView.fft_back");
                            // Clicking the back button runs ExitTrackAction for this controller
                            // through a coroutine click listener.
                            org.jetbrains.anko.sdk27.coroutines.Sdk27CoroutinesListenersWithCoroutinesKt.onClick(back, new FaceTrackBackClickLambda(block, null));
                            StickerPanelFragment sPanelFragment = new StickerPanelFragment();
                            StickerFragment sticker2 = controller.faceState;
                            Intrinsics.checkNotNull(sticker2);
                            Intrinsics.checkNotNullParameter(sPanelFragment, "fragment");
                            // The sticker panel is attached to the child container only once
                            if (!sticker2.controllerShown) {
                                FragmentManager childFragmentManager = sticker2.getChildFragmentManager();
                                FragmentTransaction childTransaction = childFragmentManager.beginTransaction();
                                Intrinsics.checkNotNullExpressionValue(childTransaction, "childFragmentManager.beginTransaction()");
                                FrameLayout frameLayout2 = sticker2.getRootView().findViewById(R.id.ha);
                                Intrinsics.checkNotNullExpressionValue(frameLayout2, "rootView.fft_sticker_frame_layout");
                                childTransaction.add(frameLayout2.getId(), sPanelFragment);
                                childTransaction.show(sPanelFragment);
                                // The commit is synchronous and ignores saved state, so the panel
                                // is added even after the host has saved its state.
                                childTransaction.commitNowAllowingStateLoss();
                                sticker2.controllerShown = true;
                                // contentFragment keeps a reference to the panel attached here.
                                sticker2.contentFragment = sPanelFragment;
                            }
                            View rootView = sPanelFragment.getRootView();
                            // If the panel's root view or the image view is missing, the download
                            // icon is left unchanged.
                            if (rootView != null) {
                                ImageView ivDownload = rootView.findViewById(R.id.ou);
                                if (ivDownload != null) {
                                    ivDownload.setImageResource(R.drawable.eu);
                                }
                            }
                            StickerFragment stickerFragment2 = controller.faceState;
                            Intrinsics.checkNotNull(stickerFragment2);
                            FaceTrackAction block2 = new FaceTrackAction(controller, sPanelFragment);
                            Intrinsics.checkNotNullParameter(block2, "block");
                            // Selecting in the sticker fragment then runs FaceTrackAction with the
                            // controller and this panel.
                            stickerFragment2.onSelect = block2;
                            return Unit.INSTANCE;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("bottomLayout");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("bottomLayout");
            throw null;
        }
        // Reached when the first timeline read is null; at that point only the dialog dismissal
        // and flags = 73 have taken effect.
        Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
        throw null;
    }

    public TimeLineSetupAction(SpinnerDialog dialog, FaceTrackController controller) {
        super(1);
        this.dialog = dialog;
        this.controller = controller;
    }
}
