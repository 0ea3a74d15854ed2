// Stand-in for the playback engine of the live class SDK (com.baijiahulian.avsdk.mediaplayer), a native player
// that no registry serves. It plays nothing: a source is refused, so nothing starts.
package com.baijiahulian.avsdk.mediaplayer;

import android.content.Context;
import android.view.SurfaceView;

public class MediaPlayerRenderer {

    /** A plain surface: nothing is rendered into it. */
    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new SurfaceView(context);
    }
}
