package com.drabelia.videofaceblender;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.drabelia.spritefx.FxComponent;
import com.drabelia.spritefx.SpriteFxBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preview under the start: MainActivity.startPreview's MorphEncoder draws each camera frame
 * into the shown frame buffer, with the detected face and the sprite effects.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @After
    public void undoTheChosenEffects() {
        SpriteFxBuilder.getInstance().removeAllFx();
    }

    static FBOTextureRender renderer(MainActivity activity) {
        return ReflectionHelpers.getField(activity.morphEncoder.outputSurface, "mTextureRender");
    }

    @Test
    public void previewDrawsEveryCameraFrameWithTheFaceAndKeepsTheSpritesAcrossACameraSwitch() {
        MainActivity activity = StartExample.start();
        StartExample.run(activity, 1, true);
        MainMenuScreen screen = (MainMenuScreen) ((MainApp) Gdx.app.getApplicationListener()).getScreen();
        MorphEncoder encoder = activity.morphEncoder;
        // The 640x480 camera stored resolution 480; at the default quality (Good) that is 5 Mbit/s
        assertEquals(5000000, encoder.bitrate);
        FBOTextureRender renderer = renderer(activity);
        assertSame(screen.libgdxFbo2, renderer.blurFBO);

        // Each camera frame is drawn once: the renderer's time grows by every frame's delta
        float time = renderer.time;
        float deltas = 0;
        activity.setOpenGLDrawDone(false);
        for (int i = 0; i < 10; i++) {
            StartExample.run(activity, 0.02f, true);
            deltas += Gdx.graphics.getDeltaTime();
        }
        assertEquals(deltas, renderer.time - time, 1e-4f);
        assertTrue(activity.getOpenGLDrawDone());

        // The bright block (x 213..426, y 120..240 of the 640x480 frame) is a face. The front
        // camera's frame (rotation 3) is turned upright a quarter turn counterclockwise, so in the
        // 480x640 frame the face lies at x 120..240, y 214..427.
        shadowOf(activity.prevCamera.threadedFaceDetector.getLooper()).idle();
        assertEyes(120, 240, 214, 427);

        // Blue Eyes from the sprite mixer, then a tap on the camera switch
        screen.spriteFxButton.setChecked(true);
        screen.spriteFxButtons.get(0).setChecked(true);
        InputEvent tap = new InputEvent();
        tap.setType(InputEvent.Type.touchDown);
        screen.selectcamButton.fire(tap);
        StartExample.run(activity, 0.2f, true);
        shadowOf(activity.prevCamera.threadedFaceDetector.getLooper()).idle();
        StartExample.run(activity, 0.02f, true);
        assertNotSame(encoder, activity.morphEncoder);
        assertEquals(1, activity.prevCamera.getCameraDirection());
        // The back camera's frame (rotation 1) is turned a quarter turn clockwise: x 240..360
        assertEyes(240, 360, 213, 426);
        // Blue Eyes is drawn at the mirrored middle of the face's eyes
        renderer = renderer(activity);
        Array<FxComponent> sprites = ReflectionHelpers.getField(renderer.fxComponentManager, "fxComponents");
        float[] points = renderer.faceMiddleEyePoints[0];
        Vector2 eyesMiddle = new Vector2(renderer.vWidth - (points[2] + points[4]) / 2, renderer.vHeight - (points[3] + points[5]) / 2);
        assertTrue(points[2] != -1 && eyesMiddle.epsilonEquals(sprites.first().pos, 0.01f));
    }

    /**
     * Both eyes 40% down the upright face box, the right eye at 30% across it, the left at 70%,
     * within the 10 px that the detector's frame (every 10th pixel) can tell apart.
     */
    private static void assertEyes(float left, float right, float top, float bottom) {
        CachedFace face = ThreadedFaceDetector.getCachedFaces().valueAt(0);
        assertEquals(left + 0.3f * (right - left), face.rightEyeX, 10f);
        assertEquals(left + 0.7f * (right - left), face.leftEyeX, 10f);
        assertEquals(top + 0.4f * (bottom - top), face.rightEyeY, 10f);
        assertEquals(face.rightEyeY, face.leftEyeY, 0f);
    }
}
