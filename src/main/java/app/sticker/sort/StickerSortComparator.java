/*
 * Orders elements by each sticker's sortRule() through Kotlin compareValues, which puts null
 * first. Elements that are not CustomSticker instances throw ClassCastException.
 */
package app.sticker.sort;

import com.faceunity.arvideo.entity.CustomStickerWithTimeEntity;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class StickerSortComparator<T> implements Comparator<T> {
  @Override
  public final int compare(T o1, T o2) {
    return ComparisonsKt.compareValues(((CustomStickerWithTimeEntity.CustomSticker)o1)
        .sortRule(), ((CustomStickerWithTimeEntity.CustomSticker)o2).sortRule());
  }
}
