/*
 * Stateless click handler, shared through INSTANCE, that posts a fresh LaunchEvent on
 * ExportDispatcher.EventBus on every click and leaves the response to bus subscribers.
 */
package app.album.audio;

import android.view.View;

import app.core.engine.project.model.ExportDispatcher;
import app.core.engine.project.model.LaunchEvent;

public final class LaunchClickListener implements View.OnClickListener {
    public static final LaunchClickListener INSTANCE = new LaunchClickListener();

    @Override
    public final void onClick(View view) {
        LaunchEvent launchEvent = new LaunchEvent();
        ExportDispatcher.EventBus.post(launchEvent);
    }
}
