/*
 * LiveData observer that hands each emitted value, cast to Resource, to consumeData with an
 * EffectLoadTask built from this observer, which carries the owning AlbumAudioFragment, an index
 * and a label.
 */
package app.album.audio;

import app.net.tools.httpext.livedata.Resource;
import androidx.lifecycle.Observer;

public final class IndexedConsumer<T> implements Observer<T> {
    public final int index;
    public final String label;
    public final AlbumAudioFragment owner;

    public IndexedConsumer(AlbumAudioFragment album, int n, String string) {
        owner = album;
        index = n;
        label = string;
    }

    @Override
    public void onChanged(T object) {
        ((Resource) object).consumeData(new EffectLoadTask(this));
    }
}
