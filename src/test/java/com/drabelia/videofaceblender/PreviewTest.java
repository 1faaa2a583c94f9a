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

        // The bright block (x 213..427, y 120..240 of the 640x480 frame) is a face. The front
        // camera's frame is turned upright a quarter turn counterclockwise, so in the 480x640
        // frame its eyes lie at x 120..240, y 213..427, the right eye lower.
        shadowOf(activity.prevCamera.threadedFaceDetector.getLooper()).idle();
        CachedFace face = ThreadedFaceDetector.getCachedFaces().valueAt(0);
        assertTrue(120 < face.rightEyeX && face.rightEyeX < 240 && 120 < face.leftEyeX && face.leftEyeX < 240);
        assertTrue(640 / 3f < face.leftEyeY && face.leftEyeY < face.rightEyeY && face.rightEyeY < 640 * 2 / 3f);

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
        // Blue Eyes is drawn at the mirrored middle of the face's eyes
        renderer = renderer(activity);
        Array<FxComponent> sprites = ReflectionHelpers.getField(renderer.fxComponentManager, "fxComponents");
        float[] points = renderer.faceMiddleEyePoints[0];
        Vector2 eyesMiddle = new Vector2(renderer.vWidth - (points[2] + points[4]) / 2, renderer.vHeight - (points[3] + points[5]) / 2);
        assertTrue(points[2] != -1 && eyesMiddle.epsilonEquals(sprites.first().pos, 0.01f));
    }
}
