package app.render.mvp;

import app.filter.adjust.GaussianBlurFilter;
import app.filter.adjust.Texture2dMvpFilter;

 public class MvpFilterHolder  {

    public GaussianBlurFilter blurFilter;

    public Texture2dMvpFilter renderer;

    public MvpTransform transform;

}
