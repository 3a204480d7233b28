/*
 * Each time a finger lifts from the doodle view, marks the doodle dirty if it holds any items and
 * syncs three controls with the doodle history. The view with id fu follows the item count, fl
 * follows the redo count, and fb is enabled at full alpha when either count is positive, otherwise
 * disabled at half alpha. Every path returns false, so the touch is never consumed and still
 * reaches the view's own handling.
 */
package app.pelreto;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.ui.activity.DrawPelreToActivity;
import com.google.android.material.button.MaterialButton;

import app.core.engine.project.TraceLog;
import drawing.shape.DoodleHistory;
import drawing.shape.GestureOverlayView;

public final class UndoRedoTouchListener implements View.OnTouchListener {
    public final DrawPelreToActivity activity;

    public UndoRedoTouchListener(DrawPelreToActivity activity, GestureOverlayView gestureOverlay) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
            // ACTION_UP: refresh the undo, redo and reset buttons once a stroke ends
            if ((event.getAction() & 255) == 1) {
                // An empty item list leaves isFirstLoad and the dirty flag unchanged.
                if (this.activity.getDoodle().getAllItem().size() != 0) {
                    TraceLog.startTimer();
                    this.activity.isFirstLoad = false;
                    this.activity.getDoodle().setDirty(true);
                }

                DoodleHistory history = this.activity.getDoodleView();
                ImageView undoView;
                // Every findCachedView result is null-checked, so a missing view is skipped
                // instead of throwing.
                if (history.getItemCount() > 0) {
                    undoView = (ImageView) this.activity.findCachedView(R.id.fu);
                    if (undoView != null) {
                        undoView.setEnabled(true);
                    }
                } else {
                    undoView = (ImageView) this.activity.findCachedView(R.id.fu);
                    if (undoView != null) {
                        undoView.setEnabled(false);
                    }
                }

                DoodleHistory redoHistory = this.activity.getDoodleView();
                ImageView redoView;
                if (redoHistory.getRedoItemCount() > 0) {
                    redoView = (ImageView) this.activity.findCachedView(R.id.fl);
                    if (redoView != null) {
                        redoView.setEnabled(true);
                    }
                } else {
                    redoView = (ImageView) this.activity.findCachedView(R.id.fl);
                    if (redoView != null) {
                        redoView.setEnabled(false);
                    }
                }

                DoodleHistory resetHistory = this.activity.getDoodleView();
                float alpha;
                Button resetButton;
                Button enabledButton;
                // Example: 0 items with 2 redo entries fails this test but passes the next one, so
                // fb ends up enabled at alpha 1.0; only 0 and 0 reaches the disabled branch below.
                if (resetHistory.getItemCount() > 0) {
                    enabledButton = (MaterialButton) this.activity.findCachedView(R.id.fb);
                    if (enabledButton != null) {
                        enabledButton.setEnabled(true);
                    }

                    resetButton = (MaterialButton) this.activity.findCachedView(R.id.fb);
                    if (resetButton == null) {
                        return false;
                    }

                    alpha = 1.0F;
                    resetButton.setAlpha(alpha);
                    return false;
                }

                DoodleHistory redoCountHistory = this.activity.getDoodleView();
                // Same outcome as the item-count branch, so redo entries alone are enough to keep
                // fb active.
                if (redoCountHistory.getRedoItemCount() > 0) {
                    enabledButton = (MaterialButton) this.activity.findCachedView(R.id.fb);
                    if (enabledButton != null) {
                        enabledButton.setEnabled(true);
                    }

                    resetButton = (MaterialButton) this.activity.findCachedView(R.id.fb);
                    if (resetButton == null) {
                        return false;
                    }

                    alpha = 1.0F;
                    resetButton.setAlpha(alpha);
                    return false;
                }

                // Reached only when both counts are 0: fb is disabled and dimmed to alpha 0.5.
                resetButton = (MaterialButton) this.activity.findCachedView(R.id.fb);
                if (resetButton != null) {
                    resetButton.setEnabled(false);
                }

                resetButton = (MaterialButton) this.activity.findCachedView(R.id.fb);
                if (resetButton == null) {
                    return false;
                }

                alpha = 0.5F;
                resetButton.setAlpha(alpha);
            }

            // Non-up events fall through to here untouched.
            return false;
    }
}
