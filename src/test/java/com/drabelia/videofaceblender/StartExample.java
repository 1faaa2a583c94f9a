package com.drabelia.videofaceblender;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part (permissions, the GL surface, the camera) and prints the main
 * menu as a person would see it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * The order matches the three grant results passed in start.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by start and read by run; typed as Object because the proxy implements both GL20 and
     * GL10.
     */
    static Object gpu;

    /** A new device: Robolectric keeps the app's statics between tests (the file provider's
     * roots too), and its external storage root differs from the public folders' root. */
    static void device() {
        // Drops the LocalStats instance left over from an earlier test.
        LocalStats.instance = null;
        // Empties FileProvider's static cache so its roots are worked out again against the
        // storage set below.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Makes the external storage root the parent of the public Pictures folder, so both share
        // one root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    public static MainActivity start() {
        device();
        // setup takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        int granted = PackageManager.PERMISSION_GRANTED;
        // The result is delivered by hand, with all three granted in PERMISSIONS order.
        activity.onRequestPermissionsResult(555, PERMISSIONS, new int[] {granted, granted, granted});
        // Forgets the activities started so far, so later checks see only new ones.
        shadowOf(activity).clearNextStartedActivities();

        gpu = StandInGPU.create();
        AndroidGraphics graphics = (AndroidGraphics) activity.getGraphics();
        graphics.onSurfaceCreated((GL10) gpu, null);
        graphics.setGL20((GL20) gpu);
        graphics.onSurfaceChanged((GL10) gpu, 1080, 1920);
        return activity;
    }

    /** Draws frames for the given seconds of app time, a camera frame with each. */
    static void run(MainActivity activity, float seconds, boolean brightBlock) {
        // 30 steps per second of app time, so run(activity, 5, ...) draws 150 frames.
        for (int i = 0; i < seconds * 30; i++) {
            // CameraFrames reads the encoder's output surface, so no frame is delivered before
            // morphEncoder exists.
            if (activity.morphEncoder != null) {
                CameraFrames.deliver(activity, brightBlock);
            }
            // Runs the main-thread tasks that fall due within the 33 ms.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(33));
            // A frame of app time passes between two draws
            ReflectionHelpers.setField(activity.getGraphics(), "lastFrameTime", System.nanoTime() - 33000000L);
            ((AndroidGraphics) activity.getGraphics()).onDrawFrame((GL10) gpu);
        }
    }

    static String textureName(Actor actor) {
        // Buttons are read through their style's up drawable and Images through their drawable.
        // Other actors, and drawables not backed by a texture region, give null.
        Drawable drawable = actor instanceof Button ? ((Button) actor).getStyle().up
                : actor instanceof Image ? ((Image) actor).getDrawable() : null;
        if (!(drawable instanceof TextureRegionDrawable)) return null;
        Texture texture = ((TextureRegionDrawable) drawable).getRegion().getTexture();
        return ((MainApp) Gdx.app.getApplicationListener()).getCommonAssetManager().getAssetFileName(texture);
    }

    @Test
    public void printsTheMainMenu() {
        MainActivity activity = start();
        // Five seconds of app time, with the bright block in each camera frame.
        run(activity, 5, true);
        MainApp app = (MainApp) Gdx.app.getApplicationListener();
        System.out.println("Screen " + Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight() + ", version line: Version " + activity.getVersionAsString());
        for (Actor actor : app.getStage().getActors()) {
            if (actor.isVisible() && textureName(actor) != null) {
                // Name padded to 45 columns, then position and size rounded to whole pixels.
                System.out.printf("  %-45s at %4.0f,%4.0f  %3.0fx%3.0f%n", textureName(actor), actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
            }
        }
        System.out.println("Camera " + activity.getCameraPreviewWidth() + "x" + activity.getCameraPreviewHeight() + ", preview running: " + activity.previewRunning());
        MainMenuScreen screen = (MainMenuScreen) app.getScreen();
        assertTrue(activity.previewRunning());
        // The test fails unless the preview runs and both the record and shutter buttons show.
        assertTrue(screen.recordButton.isVisible() && screen.shutterButton.isVisible());
    }
}
