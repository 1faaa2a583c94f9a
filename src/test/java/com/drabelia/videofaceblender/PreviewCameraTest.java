/*
 * Checks how PreviewCamera turns a screen rotation into the Frame rotation code and degrees used
 * for face detection. Both cameras are built on one activity and are disposed at the end.
 */
package com.drabelia.videofaceblender;

import com.google.android.gms.vision.Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PreviewCameraTest {

    @Test
    public void screenRotationGivesTheDetectorsFrameRotationMirroredForTheFrontCamera() {
        StartExample.device();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each case row picks its camera from this array by direction.
        PreviewCamera[] cameras = {new PreviewCamera(activity, 0), new PreviewCamera(activity, 1)};
        // Camera direction (0 front), screen rotation, Frame rotation, degrees
        int[][] cases = {
                {1, 0, Frame.ROTATION_180, 180}, {1, 90, Frame.ROTATION_90, 270},
                {1, 180, Frame.ROTATION_0, 0}, {1, 270, Frame.ROTATION_270, 90},
                {0, 0, Frame.ROTATION_180, 180}, {0, 90, Frame.ROTATION_270, 90}, {0, 270, Frame.ROTATION_90, 270}};
        // For direction 1 the degrees are the rotation plus 180, mod 360 (90 gives 270). For
        // direction 0 they are 180 minus the rotation, mod 360 (90 gives 90). So at 90 and 270 the
        // two directions get mirrored codes.
        for (int[] c : cases) {
            PreviewCamera camera = cameras[c[0]];
            camera.setFaceDetectionOrientation(c[1]);
            assertEquals("rotation " + c[1] + " direction " + c[0], c[2], camera.faceDetectionOrientation);
            assertEquals("rotation " + c[1] + " direction " + c[0], c[3], camera.faceDetectionDegrees);
        }
        // Anything else: an upright frame, the degrees left as they were
        cameras[0].setFaceDetectionOrientation(45);
        assertEquals(Frame.ROTATION_0, cameras[0].faceDetectionOrientation);
        assertEquals(270, cameras[0].faceDetectionDegrees);
        for (PreviewCamera camera : cameras) {
            camera.dispose();
        }
    }
}
