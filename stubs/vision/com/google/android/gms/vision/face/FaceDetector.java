// Stand-in for Google Play services' vision API (com.google.android.gms.vision), which can't be
// had here: the real detector runs inside Google Play services.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds at most one face by a plain rule on the frame's luma plane: the bounding box of the
 * pixels brighter than the frame's mean + BRIGHTNESS_MARGIN. Eyes sit at fixed fractions of that
 * box. Positions are in pixels of the upright image: the frame turned clockwise by its rotation.
 */
public class FaceDetector {

    public static final int NO_CLASSIFICATIONS = 0;
    public static final int ALL_LANDMARKS = 1;
    public static final int FAST_MODE = 0;

    // Unsigned luma levels above the mean that count as part of the face
    private static final int BRIGHTNESS_MARGIN = 48;
    private static final float EYE_Y = 0.4f;
    // The subject's right eye is the one at the smaller x in the image, as for a camera that
    // does not mirror.
    private static final float RIGHT_EYE_X = 0.3f;
    private static final float LEFT_EYE_X = 0.7f;

    private final boolean trackingEnabled;
    private final float minFaceSize;

    // Tracking state: the last face's id and box centre, or none
    private int nextId = 0;
    private int lastId = -1;
    private float lastCentreX;
    private float lastCentreY;

    private FaceDetector(Builder b) {
        trackingEnabled = b.trackingEnabled;
        minFaceSize = b.minFaceSize;
    }

    public boolean isOperational() {
        return true;
    }

    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        ByteBuffer data = frame.getGrayscaleImageData();
        int w = frame.getWidth();
        int h = frame.getHeight();

        // Absolute gets, so the caller's buffer position is untouched
        long sum = 0;
        for (int i = 0; i < w * h; i++) {
            sum += data.get(i) & 0xFF;
        }
        long threshold = sum / (w * h) + BRIGHTNESS_MARGIN;

        int minX = w, minY = h, maxX = -1, maxY = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((data.get(y * w + x) & 0xFF) > threshold) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }

        // Box corners turned upright
        float[] corners = {minX, minY, maxX + 1, maxY + 1};
        for (int turn = 0; turn < frame.getRotation(); turn++) {
            int turnedWidth = turn % 2 == 0 ? h : w;
            for (int p = 0; p < corners.length; p += 2) {
                float x = corners[p];
                corners[p] = turnedWidth - corners[p + 1];
                corners[p + 1] = x;
            }
        }
        float left = Math.min(corners[0], corners[2]);
        float top = Math.min(corners[1], corners[3]);
        float boxWidth = Math.abs(corners[2] - corners[0]);
        float boxHeight = Math.abs(corners[3] - corners[1]);
        int uprightWidth = frame.getRotation() % 2 == 0 ? w : h;
        // Nothing bright enough (a flat frame), or the box is smaller than the minimum face size
        if (maxX < 0 || boxWidth < minFaceSize * uprightWidth) {
            lastId = -1;
            return faces;
        }

        // Same id while the centre moved less than half the box width since the last frame
        float centreX = left + boxWidth / 2;
        float centreY = top + boxHeight / 2;
        boolean near = lastId != -1 && Math.hypot(centreX - lastCentreX, centreY - lastCentreY) < boxWidth / 2;
        int id = trackingEnabled && near ? lastId : nextId++;
        lastId = id;
        lastCentreX = centreX;
        lastCentreY = centreY;

        // Eyes at fixed fractions of the upright box
        float eyeY = top + EYE_Y * boxHeight;
        List<Landmark> landmarks = new ArrayList<>();
        landmarks.add(new Landmark(new PointF(left + RIGHT_EYE_X * boxWidth, eyeY), Landmark.RIGHT_EYE));
        landmarks.add(new Landmark(new PointF(left + LEFT_EYE_X * boxWidth, eyeY), Landmark.LEFT_EYE));

        faces.append(id, new Face(id, new PointF(left, top), boxWidth, boxHeight, 0f, landmarks));
        return faces;
    }

    /**
     * Forgets the tracked face.
     */
    public void release() {
        lastId = -1;
    }

    public static class Builder {
        private boolean trackingEnabled = true;
        private float minFaceSize = 0.1f;

        public Builder(Context context) {
        }

        // Classification, landmark type, mode and prominent-face choice are accepted; the plain
        // rule always finds at most one face with both eyes and no classifications.
        public Builder setClassificationType(int classificationType) {
            return this;
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public Builder setProminentFaceOnly(boolean prominentFaceOnly) {
            return this;
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            this.trackingEnabled = trackingEnabled;
            return this;
        }

        /**
         * Smallest face width as a fraction of the frame width.
         */
        public Builder setMinFaceSize(float proportionalMinFaceSize) {
            this.minFaceSize = proportionalMinFaceSize;
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector(this);
        }
    }
}
