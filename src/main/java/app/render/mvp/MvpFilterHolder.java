package app.render.mvp;

import app.filter.adjust.GaussianBlurFilter;
import app.filter.adjust.Texture2dMvpFilter;

 public class AudioWaveform  {

    public GaussianBlurFilter blurFilter;

    public Texture2dMvpFilter mvpFilter;

    public MvpHitTester hitTester;

}
