// Stand-in for the live class SDK's orientation helper (com.ixtavan.baijiashilian.liveplayer), which no registry
// serves; it reports the device's rotation in steps of 90 degrees from the system's orientation sensor.
package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationHandler {

    public interface OrientationListener {
        /** 0, 90, 180 or 270 degrees. */
        void orientationChanged(int orientation);
    }

    private final OrientationEventListener sensor;
    private int last = -1;

    public OrientationHandler(Context context, final OrientationListener listener) {
        sensor = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                int step = ((degrees + 45) / 90 % 4) * 90;
                if (step != last) {
                    last = step;
                    listener.orientationChanged(step);
                }
            }
        };
    }

    public void start() {
        if (sensor.canDetectOrientation()) {
            sensor.enable();
        }
    }

    public void stop() {
        sensor.disable();
    }
}
