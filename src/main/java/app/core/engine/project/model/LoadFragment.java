/*
 * Wraps a non-null Fragment, and equality, hashing and text form all defer to that fragment.
 */
package app.core.engine.project.model;

import androidx.fragment.app.Fragment;
import kotlin.jvm.internal.Intrinsics;

public final class LoadFragment {

  public final Fragment fragment;

  public LoadFragment(Fragment fragment) {
    Intrinsics.checkNotNullParameter(fragment, "fragment");
    // The fragment is held by reference, so this wrapper keeps it reachable for as long as the
    // wrapper lives.
    this.fragment = fragment;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      // Two wrappers around one fragment instance always compare equal.
      if (!(o instanceof LoadFragment) || !Intrinsics.areEqual(this.fragment, ((LoadFragment) o).fragment)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    Fragment fragment = this.fragment;
    return fragment != null ? fragment.hashCode() : 0;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LoadFragment(fragment=");
    sb.append(this.fragment);
    sb.append(")");
    return sb.toString();
  }
}
