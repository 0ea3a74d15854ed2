// Stand-in for the video engine's renderer factory (WebRTC's ViERenderer, renamed into this package),
// a video renderer that no registry serves: it gives a plain SurfaceView that nothing draws into.
package com.dralania.liveplayer;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {

    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new SurfaceView(context);
    }
}
