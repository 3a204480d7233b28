/*
 * Draws a blurred copy of a clip's texture as a background for that clip. The blur filter,
 * renderer and transform are created on the first call and reused afterwards; each call resizes
 * the renderer and transform and then copies the caller's transform into them, so the background
 * follows the clip's current placement. The blurred result is drawn with the default texture
 * matrix.
 */
package app.render.mvp;

import com.faceunity.arvideo.entity.MVPEntity;

import app.filter.adjust.GaussianBlurFilter;
import app.filter.adjust.GlHelpers.ClipMaskHelper;
import app.filter.adjust.Texture2dMvpFilter;
import app.timeline.effect.MaskCallbacks;

 public class MvpFilterHolder  {

    public GaussianBlurFilter blurFilter;

    public Texture2dMvpFilter renderer;

    public MvpTransform transform;

    /** 模糊原图，铺满画布画进 target 作为背景（图片、视频片段共用） */
    public void drawBlurredBackground(int texture, MvpTransform touchControl, int texWidth, int texHeight, int width, int height, ClipMaskHelper target) {
        if (blurFilter == null) blurFilter = new GaussianBlurFilter(2);
        if (renderer == null) renderer = new Texture2dMvpFilter();
        renderer.setSize(texWidth, texHeight, width, height);
        if (transform == null) transform = new MvpTransform(new MVPEntity(), null);
        transform.updateSize(texWidth, texHeight, width, height);
        transform.copyFrom(touchControl);
        int blurred = blurFilter.blur(texture, false, width, height);
        target.removeFromLayout();
        renderer.drawTexture(blurred, MaskCallbacks.DEFAULT_TEXTURE_MATRIX, transform.getMvpMatrix(), false);
    }
}
