/*
 * Kotlin one-argument callback that wraps a single EffectItem in a new one-element list and passes
 * it to the owning fragment's loadImages, returning Unit as Function1 requires.
 */
package app.album.audio;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Objects;

public final class ItemAddCallback implements Function1 {
    public final ImageSelectFragment owner;

    public ItemAddCallback(ImageSelectFragment imageselectfragment) {
        owner = imageselectfragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an EffectItem; anything else fails this cast.
        EffectItem effectItem = (EffectItem) obj;
        Objects.requireNonNull(owner);
        ArrayList<EffectItem> effectItems = new ArrayList<>();
        effectItems.add(effectItem);
        owner.loadImages(effectItems);
        return Unit.INSTANCE;
    }
}
