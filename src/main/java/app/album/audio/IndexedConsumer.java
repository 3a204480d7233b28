package app.album.audio;

import app.net.tools.httpext.livedata.Resource;
import common.observe.TimeLineActionItem;

public final class IndexedConsumer<T> implements TimeLineActionItem {
    public final int index;
    public final String label;
    public final AlbumAudioFragment owner;

    public IndexedConsumer(AlbumAudioFragment album, int n, String string) {
        owner = album;
        index = n;
        label = string;
    }

    @Override
    public void accept(Object object) {
        ((Resource) object).consumeData(new EffectLoadTask(this));
    }
}
