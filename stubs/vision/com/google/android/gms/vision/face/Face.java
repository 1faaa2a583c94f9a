// Stand-in for Google Play services' vision API (com.google.android.gms.vision), which can't be
// had here: the real detector runs inside Google Play services.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.List;

/**
 * A detected face: its tracking id, box (top-left position and size, in frame pixels), roll and
 * landmarks.
 */
public class Face {

    private final int id;
    private final PointF position;
    private final float width;
    private final float height;
    private final float eulerZ;
    private final List<Landmark> landmarks;

    Face(int id, PointF position, float width, float height, float eulerZ, List<Landmark> landmarks) {
        this.id = id;
        this.position = position;
        this.width = width;
        this.height = height;
        this.eulerZ = eulerZ;
        this.landmarks = landmarks;
    }

    public int getId() {
        return id;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEulerZ() {
        return eulerZ;
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }
}
