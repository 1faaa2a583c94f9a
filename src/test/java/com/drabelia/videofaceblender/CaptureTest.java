/*
 * Drives the main menu's buttons with synthetic taps to record videos and take photos. It then
 * checks the saved files, the notifications, the media-scan broadcasts and the intents for viewing
 * and sharing. StartExample starts the activity and runs the app. A viewer activity is registered
 * in the shadow package manager so that view and share intents can resolve. The intent passed on
 * is read from the EXTRA_INTENT extra of the next started activity. Each test ends by disposing
 * the preview to show that capture then fails or does nothing.
 */
package com.drabelia.videofaceblender;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a video and taking a photo through the screen's buttons, as a person taps them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    /** A finger down and up on the actor's middle. */
    static void tap(Actor actor) {
        // These are the stage coordinates of the actor's centre, so the event lands where a touch
        // on its middle would.
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            // A fresh event is used for each type. A touchDown followed by a touchUp is what
            // scene2d click listeners take as a tap.
            InputEvent event = new InputEvent();
            event.setType(type);
            // The stage and stage coordinates are set so that listeners which convert the event to
            // local coordinates see the actor's middle.
            event.setStage(actor.getStage());
            event.setStageX(point.x);
            event.setStageY(point.y);
            actor.fire(event);
        }
    }

    static MainMenuScreen menu(MainActivity activity) {
        // The screen is read only after StartExample.run, so MainApp has a current screen to
        // return, which is cast to the menu screen.
        StartExample.run(activity, 5, false);
        return (MainMenuScreen) ((MainApp) Gdx.app.getApplicationListener()).getScreen();
    }

    /** A viewer app for videos and photos. */
    static void viewer(MainActivity activity) throws Exception {
        // Any component name works here. The shadow package manager only needs an activity that
        // accepts ACTION_VIEW for videos and images.
        ComponentName viewer = new ComponentName("viewer", "viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("video/*");
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    static Intent chosen(MainActivity activity) {
        // The next started activity carries the view or send intent in EXTRA_INTENT, the extra in
        // which a chooser intent holds its target.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void recordsAVideoWithSoundThenPlaysAndSharesIt() throws Exception {
        MainActivity activity = StartExample.start();
        MainMenuScreen menu = menu(activity);
        // Two takes show that recording starts again after a stop and that each take is saved and
        // notified.
        for (int take = 0; take < 2; take++) {
            tap(menu.recordButton);
            assertTrue(activity.isRecording());
            assertTrue(menu.stopButton.isVisible());
            StartExample.run(activity, 1, false);
            tap(menu.stopButton);
            // Stopping may finish later, so the test polls for up to 2 s (100 × 20 ms) before
            // asserting.
            for (int i = 0; i < 100 && activity.isRecording(); i++) {
                Thread.sleep(20);
            }
            assertFalse(activity.isRecording());
            File video = new File(activity.getLastVideoSavedToGallery());
            // The file goes under Movies/VideoFaceBlender, with eight digits, an underscore and
            // six digits in its name.
            assertTrue(video.getPath().matches(".*/Movies/VideoFaceBlender/videofaceblender\\d{8}_\\d{6}\\.mp4"));
            assertTrue(video.length() > 0);
            StartExample.run(activity, 3, false);
        }
        // Idling the main looper runs the posted work, so its broadcasts and notifications are
        // recorded before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the saved file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // There is one notification per take.
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        // Touching the notification plays the video through the file provider
        assertEquals("content", shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent().getData().getScheme());
        assertTrue(menu.recordButton.isVisible());

        viewer(activity);
        tap(menu.playButton);
        Intent view = chosen(activity);
        assertEquals("video/*", view.getType());
        tap(menu.shareButton);
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent grants read access to its URI, so the receiving app can open a content
        // URI it has no other permission for.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A start that fails, here with no preview running, leaves the app not recording
        activity.disposePreview();
        // A failed start returns false instead of throwing.
        assertFalse(activity.startRecording());
        assertFalse(activity.isRecording());
    }

    @Test
    public void takesAPhotoThenShowsAndSharesIt() throws Exception {
        MainActivity activity = StartExample.start();
        MainMenuScreen menu = menu(activity);
        // The photo is saved during the tap, so its path can be read right after without running
        // the app.
        tap(menu.shutterButton);
        String path = activity.getLastFrameSavedToGallery();
        assertNotNull(path);
        // Decoding only the bounds gives the type and size without loading any pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // The photo has the size of the framebuffer libgdxFbo2.
        assertEquals(menu.libgdxFbo2.getWidth(), bounds.outWidth);
        assertEquals(menu.libgdxFbo2.getHeight(), bounds.outHeight);
        // The save is counted in LocalStats.
        assertEquals(1, LocalStats.getInstance().getNumPhotoSaves());
        // A second photo right after is kept beside the first
        tap(menu.shutterButton);
        // A second save gets a different path, so it does not overwrite the first photo.
        assertFalse(path.equals(activity.getLastFrameSavedToGallery()));

        viewer(activity);
        tap(menu.showButton);
        assertEquals("image/jpeg", chosen(activity).getType());
        tap(menu.shareButton);
        // The shared photo goes out as a content URI in EXTRA_STREAM.
        assertEquals("content", chosen(activity).<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());

        // With no preview running the shutter saves and shows nothing
        activity.disposePreview();
        // The show button is removed first, so the last check shows that the shutter did not add
        // it back.
        menu.showButton.remove();
        tap(menu.shutterButton);
        // With no preview, the last saved path becomes null instead of keeping the earlier photo's
        // path.
        assertNull(activity.getLastFrameSavedToGallery());
        assertNull(menu.showButton.getStage());
    }
}

