/*
 * Keeps one tracked face's box, roll angle and eye positions in preview pixels, multiplying every
 * detector coordinate by the integer scale. The constructor seeds the middle point and size from a
 * first detection, and update() then takes later detections through thresholds so that small
 * jitter leaves the stored values unchanged. The updated flag is set by the constructor and by
 * update() and is cleared only by markNonUpdated(), so a caller can tell which faces got fresh
 * data since it last cleared the flag.
 */
package com.drabelia.videofaceblender;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import java.util.List;

public class CachedFace {

    private static final String TAG = CachedFace.class.getSimpleName();
    private static final boolean VERBOSE = false;

    int id;

    float facePosX;
    float facePosY;
    float faceMiddleX;
    float faceMiddleY;
    float faceWidth;
    float faceHeight;
    float faceEulerZ;

    /**
     * The value -1 marks an eye with no recorded position yet.
     */
    float rightEyeX = -1;
    float rightEyeY = -1;
    float leftEyeX = -1;
    float leftEyeY = -1;
    long rightEyeDetectionTimeNs = 0;
    long leftEyeDetectionTimeNs = 0;
    /**
     * 10,000,000 ns is 10 ms; an eye position is refreshed at most this often, unless the face
     * roll has changed by more than DETECTION_EULER_THRESHOLD degrees since that eye was last
     * stored.
     */
    final long detectionDelayNs = 10000000L;
    float rightEyeDetectionEulerZ = 0;
    float leftEyeDetectionEulerZ = 0;
    final float DETECTION_EULER_THRESHOLD = 5.0f;

    float previewWidth;
    float previewHeight;
    /**
     * Only ever set to true in this class, so once the labels are exchanged they stay exchanged.
     */
    boolean swapEyes = false;

    boolean updated;

    /**
     * The middle is the top-left corner plus half the size, scaled; for example x=100, width=50
     * and scale=2 give faceMiddleX=250. facePosX and facePosY keep their default 0 here and are
     * first set by update().
     */
    public CachedFace(Face face, int scale, int scaledPreviewWidth, int scaledPreviewHeight) {
        this.id = face.getId();
        this.faceMiddleX = (face.getPosition().x + face.getWidth() / 2) * scale;
        this.faceMiddleY = (face.getPosition().y + face.getHeight() / 2) * scale;
        this.faceWidth = face.getWidth() * scale;
        this.faceHeight = face.getHeight() * scale;
        this.faceEulerZ = face.getEulerZ();
        this.previewWidth = scaledPreviewWidth * scale;
        this.previewHeight = scaledPreviewHeight * scale;

        this.updated = true;

    }

    public void update(Face face, int scale) {
        this.updated = true;
        long newEyeDetectionTime = System.nanoTime();
        float prevFacePosX = this.facePosX;
        float prevFacePosY = this.facePosY;
        float prevFaceMiddleX = this.faceMiddleX;
        float prevFaceMiddleY = this.faceMiddleY;
        float prevFaceWidth = this.faceWidth;
        float prevFaceHeight = this.faceHeight;
        float prevFaceEulerZ = this.faceEulerZ;

        // Small size changes are ignored to keep the face stable
        this.faceWidth = face.getWidth() * scale;
        this.faceHeight = face.getHeight() * scale;
        // Relative width change under 15% keeps the old size; for example prev 200 and new 220 is
        // 10%, so 200 is kept. Height follows the width's decision.
        if (Math.abs(this.faceWidth - prevFaceWidth) / prevFaceWidth < 0.15) {
            this.faceWidth = prevFaceWidth;
            this.faceHeight = prevFaceHeight;
        }

        this.facePosX = face.getPosition().x * scale;
        // A move of less than 10% of the preview width is ignored, e.g. 100 px on a 1080 px
        // preview is about 9% and is ignored.
        if (Math.abs(this.facePosX - prevFacePosX) / this.previewWidth < 0.1) {
            this.facePosX = prevFacePosX;
        }
        this.facePosY = face.getPosition().y * scale;
        // Same 10% hold as for X, measured against the preview height.
        if (Math.abs(this.facePosY - prevFacePosY) / this.previewHeight < 0.1) {
            this.facePosY = prevFacePosY;
        }

        // Rebuilt from the held position and size, so the middle moves only when one of them
        // passed its threshold.
        this.faceMiddleX = this.facePosX + this.faceWidth / 2;
        this.faceMiddleY = this.facePosY + this.faceHeight / 2;

        this.faceEulerZ = face.getEulerZ();

        List<Landmark> landmarks = face.getLandmarks();

        // If a type appears more than once, the last index found wins.
        int leftEyeIndex = -1, rightEyeIndex = -1;
        for (int i = 0; i < landmarks.size(); i++) {
            Landmark landmark = landmarks.get(i);
            if (landmark.getType() == Landmark.RIGHT_EYE) {
                rightEyeIndex = i;
            } else if (landmark.getType() == Landmark.LEFT_EYE) {
                leftEyeIndex = i;
            }

        }
        // When the detector's right-eye landmark lies right of its left-eye landmark, the two
        // labels are exchanged for this and all later updates.
        if (leftEyeIndex != -1 && rightEyeIndex != -1) {
            if (landmarks.get(rightEyeIndex).getPosition().x * scale > landmarks.get(leftEyeIndex).getPosition().x * scale) {
                swapEyes = true;
            }
        }

        for (int i = 0; i < landmarks.size(); i++) {
            Landmark landmark = landmarks.get(i);
            if (landmark.getType() == Landmark.RIGHT_EYE && !swapEyes || landmark.getType() == Landmark.LEFT_EYE && swapEyes) {
                // A new position is taken if more than 10 ms have passed since the last accepted
                // one, or the roll moved by more than 5 degrees since then.
                if (newEyeDetectionTime - rightEyeDetectionTimeNs > detectionDelayNs ||
                        Math.abs(rightEyeDetectionEulerZ - faceEulerZ) > DETECTION_EULER_THRESHOLD) {
                    float rightEyeXDiff = Math.abs(landmark.getPosition().x * scale - rightEyeX) / this.previewWidth;
                    float rightEyeYDiff = Math.abs(landmark.getPosition().y * scale - rightEyeY) / this.previewHeight;
                    // Any change at all passes; an identical position leaves the stored time and
                    // roll untouched.
                    if (rightEyeXDiff > 0.0f || rightEyeYDiff > 0.0f) {
                        this.rightEyeX = landmark.getPosition().x * scale;
                        this.rightEyeY = landmark.getPosition().y * scale;
                        Gdx.app.debug("Landmark Right Eye", "x=" + this.rightEyeX + ", y=" + this.rightEyeY);
                        rightEyeDetectionEulerZ = faceEulerZ;
                        rightEyeDetectionTimeNs = newEyeDetectionTime;
                    }

                }
            } else if (landmark.getType() == Landmark.LEFT_EYE && !swapEyes || landmark.getType() == Landmark.RIGHT_EYE && swapEyes) {
                // Same rule as for the right eye, with the left eye's own time and roll.
                if (newEyeDetectionTime - leftEyeDetectionTimeNs > detectionDelayNs ||
                        Math.abs(leftEyeDetectionEulerZ - faceEulerZ) > DETECTION_EULER_THRESHOLD) {
                    float leftEyeXDiff = Math.abs(landmark.getPosition().x * scale - leftEyeX) / this.previewWidth;
                    float leftEyeYDiff = Math.abs(landmark.getPosition().y * scale - leftEyeY) / this.previewHeight;
                    if (leftEyeXDiff > 0.0f || leftEyeYDiff > 0.0f) {
                        this.leftEyeX = landmark.getPosition().x * scale;
                        this.leftEyeY = landmark.getPosition().y * scale;
                        Gdx.app.debug("Landmark Left Eye", "x=" + this.leftEyeX + ", y=" + this.leftEyeY);
                        leftEyeDetectionEulerZ = faceEulerZ;
                        leftEyeDetectionTimeNs = newEyeDetectionTime;
                    }


                }
            }
        }
    }

    /**
     * Cleared so the next constructor or update() call is the only thing that sets the flag again.
     */
    public void markNonUpdated() {
        this.updated = false;
    }

    public boolean wasUpdated() {
        return this.updated;
    }


}
