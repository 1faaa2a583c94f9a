// Stand-in for Google Play services' vision API (com.google.android.gms.vision), which can't be
// had here: the real detector runs inside Google Play services.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

/**
 * A point on a detected face, in frame pixels.
 */
public class Landmark {

    public static final int LEFT_EYE = 4;
    public static final int RIGHT_EYE = 10;

    private final PointF position;
    private final int type;

    Landmark(PointF position, int type) {
        this.position = position;
        this.type = type;
    }

    public PointF getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
