/*
 * Checks how CachedFace smooths detector faces into frame pixels at scale 10. Small changes of
 * position and size are held back, while larger ones are taken in full. Eye positions update only
 * once their detection time is more than 10 ms old or the roll changes by more than five degrees.
 * Eyes found the wrong way round are swapped, and the swap stays for later updates. The tests set
 * the public eye detection times directly to control the timing.
 */
package com.drabelia.videofaceblender;

import android.graphics.PointF;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * Faces at scale 10 on a 64x48 detector frame, so the cached frame is 640x480.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedFaceTest {

    @Before
    public void gdx() {
        // CachedFace logs through Gdx.app
        StartExample.device();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A square face at x,y with the detector's RIGHT_EYE and LEFT_EYE at the given x, at y + 5. */
    static Face face(float x, float y, float width, float rightEyeX, float leftEyeX, float roll) {
        // Landmarks and the face are built by reflection so that each point can be given exactly.
        List<Landmark> eyes = Arrays.asList(
                ReflectionHelpers.callConstructor(Landmark.class, from(PointF.class, new PointF(rightEyeX, y + 5)), from(int.class, Landmark.RIGHT_EYE)),
                ReflectionHelpers.callConstructor(Landmark.class, from(PointF.class, new PointF(leftEyeX, y + 5)), from(int.class, Landmark.LEFT_EYE)));
        // The width is passed as both width and height, so the face is square, and its id is 1.
        return ReflectionHelpers.callConstructor(Face.class, from(int.class, 1), from(PointF.class, new PointF(x, y)),
                from(float.class, width), from(float.class, width), from(float.class, roll), from(List.class, eyes));
    }

    @Test
    public void sizeChangesUnder15PercentAndMovesUnder10PercentOfTheFrameAreHeldBack() {
        CachedFace cached = new CachedFace(face(20, 10, 20, 25, 35, 0), 10, 64, 48);
        cached.update(face(20, 10, 20, 25, 35, 0), 10);
        // 6% and 4% moves, a 10% size change
        cached.update(face(24, 12, 22, 29, 39, 0), 10);
        // The held-back move leaves x at 20 × 10 = 200, y at 10 × 10 = 100, width at 200 and
        // middle x at (20 + 10) × 10 = 300.
        assertEquals(200, cached.facePosX, 0);
        assertEquals(100, cached.facePosY, 0);
        assertEquals(200, cached.faceWidth, 0);
        assertEquals(300, cached.faceMiddleX, 0);
        // A 16% move and a 20% size change
        cached.update(face(30, 10, 24, 35, 45, 0), 10);
        // A move of 10 out of 64 (about 16%) and a change from 20 to 24 (20%) are both taken. That
        // gives x 300, width 240 and middle ((30 + 12) × 10, (10 + 12) × 10) = (420, 220).
        assertEquals(300, cached.facePosX, 0);
        assertEquals(240, cached.faceWidth, 0);
        assertEquals(420, cached.faceMiddleX, 0);
        assertEquals(220, cached.faceMiddleY, 0);
    }

    @Test
    public void eyesFollowOnlyAfter10MsOrARollChangeOverFiveDegrees() {
        CachedFace cached = new CachedFace(face(20, 10, 20, 25, 35, 0), 10, 64, 48);
        cached.update(face(20, 10, 20, 25, 35, 0), 10);
        // The eyes are the detector's x values times 10.
        assertEquals(250, cached.rightEyeX, 0);
        assertEquals(350, cached.leftEyeX, 0);

        // As if refreshed just now, whatever the machine's speed
        cached.rightEyeDetectionTimeNs = cached.leftEyeDetectionTimeNs = System.nanoTime() + 1000000000L;
        // Detection times set 1 s ahead make the eyes count as fresh. A roll change of exactly 5
        // degrees is not over five, so the eyes stay where they were.
        cached.update(face(20, 10, 20, 26, 36, 5), 10);
        assertEquals(250, cached.rightEyeX, 0);
        // A roll change of 6 degrees moves both eyes even though their times are fresh.
        cached.update(face(20, 10, 20, 26, 36, 6), 10);
        assertEquals(260, cached.rightEyeX, 0);
        assertEquals(360, cached.leftEyeX, 0);

        // Times 20 ms old are past 10 ms, so the eyes follow with no change of roll.
        cached.rightEyeDetectionTimeNs = cached.leftEyeDetectionTimeNs = System.nanoTime() - 20000000L;
        cached.update(face(20, 10, 20, 27, 37, 6), 10);
        assertEquals(270, cached.rightEyeX, 0);
        assertEquals(370, cached.leftEyeX, 0);
    }

    @Test
    public void aRightEyeRightOfTheLeftSwapsTheEyesForGood() {
        // Here the detector's right eye (35) lies to the right of its left eye (25).
        CachedFace cached = new CachedFace(face(20, 10, 20, 35, 25, 0), 10, 64, 48);
        cached.update(face(20, 10, 20, 35, 25, 0), 10);
        // The cache has swapped them, so the right eye holds 25 × 10 and the left eye 35 × 10.
        assertEquals(250, cached.rightEyeX, 0);
        assertEquals(350, cached.leftEyeX, 0);

        // A detection time of 0 lets the eyes update at once.
        cached.rightEyeDetectionTimeNs = cached.leftEyeDetectionTimeNs = 0;
        // The detector's eyes are now in order, right at 24 and left at 36, yet they are still
        // swapped to 360 and 240, so the swap stays for this face.
        cached.update(face(20, 10, 20, 24, 36, 0), 10);
        assertEquals(360, cached.rightEyeX, 0);
        assertEquals(240, cached.leftEyeX, 0);
    }
}
