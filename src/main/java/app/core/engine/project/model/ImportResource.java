/*
 * Wraps a non-null list of effect items, with equality, hashing and text form all delegating to
 * that list.
 */
package app.core.engine.project.model;

import java.util.ArrayList;

import app.album.audio.EffectItem;
import kotlin.jvm.internal.Intrinsics;

public final class ImportResource {

  public final ArrayList<EffectItem> items;

  public ImportResource(ArrayList<EffectItem> list) {
    Intrinsics.checkNotNullParameter(list, "list");
    // The list is kept by reference, so later changes made through the caller's list show up in
    // equals, hashCode and toString.
    this.items = list;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      // Intrinsics.areEqual falls back to the lists' equals, so two lists with equal items in the
      // same order match.
      if (!(o instanceof ImportResource) || !Intrinsics.areEqual(this.items, ((ImportResource) o).items)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    ArrayList<EffectItem> arrayList = this.items;
    return arrayList != null ? arrayList.hashCode() : 0;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ImportResource(list=");
    sb.append(this.items);
    sb.append(")");
    return sb.toString();
  }
}
