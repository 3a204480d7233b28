// Stand-in for FaceUnity's FUAI face processor (native; renamed into app.core.fuai). Plain: it loads no model.
package app.core.fuai;

import android.content.Context;

public class FaceProcessor {
    public long handle;

    public FaceProcessor(Context context) {
    }
}
