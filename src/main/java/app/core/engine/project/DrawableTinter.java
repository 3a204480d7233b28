/*
 * Wraps a drawable with DrawableCompat and gives the wrapper a one-color tint list for every
 * state, returning the wrapper.
 */
package app.core.engine.project;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableTinter {
  public static Drawable tint(int tint, Drawable drawable) {
    Drawable d = DrawableCompat.wrap(drawable);
    d.setTintList(ColorStateList.valueOf(tint));
    return d;
  }
}
