package app.core.engine.project;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import support.core.graphics.DrawableUtils;

public class DrawableTinter {
  public static Drawable tint(int tint, Drawable drawable) {
    Drawable d = DrawableUtils.wrap(drawable);
    d.setTintList(ColorStateList.valueOf(tint));
    return d;
  }
}
