package app.album.audio;

import app.album.audio.AudioList.AudioAdapter;
import app.album.audio.AudioList.AudioItem;
import app.album.audio.AudioList.AudioItem.DownloadState;
import app.config.api.LoadListener;
import app.net.tools.httpext.livedata.ViewUtils;

public final class ResourceLoadCallback implements LoadListener {
    public final AudioAdapter handler;
    public final AudioItem request;
    public final int retryIndex;

    public ResourceLoadCallback(final AudioAdapter handler, final AudioItem request, final int retryIndex) {
        this.handler = handler;
        this.request = request;
        this.retryIndex = retryIndex;
    }

    @Override
    public void onError(final Exception ex) {
        this.request.setState(DownloadState.Network);
        ViewUtils.showLongToast("");
        this.handler.notifyItemChanged(this.retryIndex);
    }

    @Override
    public void onComplete() {
        this.request.setState(DownloadState.Local);
        this.handler.notifyItemChanged(this.retryIndex);
    }

    @Override
    public void onProgress(final float progress) {
    }
}
