// Stand-in for the live class audio/video SDK (com.ixtavan.baijiashilian.liveplayer), a native engine that no
// registry serves. There is no live service here: streams opened or published are reported failed.
package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.view.SurfaceView;

public class ViESurfaceViewRenderer {

    /** A plain surface: nothing is rendered into it. */
    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new SurfaceView(context);
    }
}
