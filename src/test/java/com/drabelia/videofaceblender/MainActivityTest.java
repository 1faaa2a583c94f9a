/*
 * Drives MainActivity under Robolectric for jobs that need no menu taps. When every permission is
 * granted, the app listener is rebuilt; a denial brings either a rationale dialog or a settings
 * dialog. Shared frames are sent with an image type and a content URI. Display rotation is turned
 * into degrees for naturally portrait and naturally landscape devices. LocalStats keeps defaults
 * and counts saves. Each test builds a fresh activity through activity(), which prepares the
 * simulated device first.
 */
package com.drabelia.videofaceblender;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Surface;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of MainActivity that need no main menu: permission answers, photo intents, display
 * rotation, and LocalStats.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Short names so that each result array reads as one entry per permission, in the order of
     * StartExample.PERMISSIONS.
     */
    static final int DENIED = PackageManager.PERMISSION_DENIED;
    static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    /**
     * The device must be prepared before setup() runs onCreate, because creation already requests
     * the permissions; the first test sees three of them asked.
     */
    MainActivity activity() {
        StartExample.device();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void permissionsAreAskedAndAllGrantedStartsTheAppAgain() {
        MainActivity activity = activity();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        Object firstApp = Gdx.app.getApplicationListener();
        // The request code is passed back unchanged. With all three granted, Gdx ends up holding a
        // new application listener and no dialog is left showing.
        activity.onRequestPermissionsResult(555, StartExample.PERMISSIONS, new int[] {GRANTED, GRANTED, GRANTED});
        assertNotSame(firstApp, Gdx.app.getApplicationListener());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aDenialShowsTheRationaleOrTheSettingsDialog() {
        MainActivity activity = activity();
        // Only the first permission is flagged for a rationale, so denying it brings the
        // explanatory dialog instead of the settings one.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(StartExample.PERMISSIONS[0], true);
        activity.onRequestPermissionsResult(555, StartExample.PERMISSIONS, new int[] {DENIED, GRANTED, GRANTED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This app needs Camera, Microphone and Storage permissions to work.", shadowOf(dialog).getMessage());
        // The other two are granted before OK is pressed, so the new request asks only for the one
        // still missing; hence a length of 1.
        shadowOf(activity.getApplication()).grantPermissions(StartExample.PERMISSIONS[1], StartExample.PERMISSIONS[2]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, and idling runs it before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        // Clearing the queue of started activities makes getNextStartedActivity return the
        // settings intent rather than an older one.
        shadowOf(activity).clearNextStartedActivities();
        // The second permission is denied without a rationale flag, which leads to the settings
        // dialog instead.
        activity.onRequestPermissionsResult(555, StartExample.PERMISSIONS, new int[] {GRANTED, DENIED, GRANTED});
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Some permissions denied. Please allow all permissions at Setting -> Permissions screen.", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // OK on the settings dialog opens this app's details page and also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showAndShareFrameTellPngFromJpeg() throws Exception {
        MainActivity activity = activity();
        File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "VideoFaceBlender");
        dir.mkdirs();
        String[][] cases = {{"frame.png", "image/png"}, {"frame.jpg", "image/jpeg"}};
        Intent view = new Intent(Intent.ACTION_VIEW).setType("image/*");
        // Registers one handler for viewing images, so the package manager can resolve that
        // intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, new android.content.pm.ResolveInfo());
        for (String[] c : cases) {
            File file = new File(dir, c[0]);
            file.createNewFile();
            activity.shareFrame(file.getPath());
            // What gets started is a chooser; the send intent itself travels inside its
            // EXTRA_INTENT.
            Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // The type follows the file extension: frame.png gives image/png and frame.jpg gives
            // image/jpeg.
            assertEquals(c[1], share.getType());
            assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The stream is handed over as a content URI rather than a file path, with read
            // permission granted to the receiver.
            assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        }
    }

    @Test
    @Config(qualifiers = "port")
    public void displayRotationAddsNinetyOnANaturallyPortraitDevice() {
        MainActivity activity = activity();
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setWidth(1080);
        display.setHeight(1920);
        display.setRotation(Surface.ROTATION_0);
        // On a naturally portrait device, 90 is added to the rotation's degrees and the sum wraps
        // at 360. ROTATION_0 gives 0 + 90 = 90, and ROTATION_270 gives 270 + 90 = 360, which wraps
        // to 0.
        assertEquals(90, activity.getDisplayRotation());
        display.setWidth(1920);
        display.setHeight(1080);
        display.setRotation(Surface.ROTATION_270);
        assertEquals(0, activity.getDisplayRotation());
    }

    @Test
    public void displayRotationOfANaturallyLandscapeDevice() {
        MainActivity activity = activity();
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setWidth(1920);
        display.setHeight(1080);
        display.setRotation(Surface.ROTATION_180);
        // A naturally landscape device gets no offset, so ROTATION_180 stays 180.
        assertEquals(180, activity.getDisplayRotation());
    }

    @Test
    public void localStatsCountsSavesAndKeepsDefaults() {
        // Only the setup matters here; LocalStats is a singleton read back through getInstance.
        activity();
        LocalStats stats = LocalStats.getInstance();
        // Defaults before anything is stored: resolution 1080, quality 1, developer mode off.
        assertEquals(1080, stats.getResolution());
        assertEquals(1, stats.getQuality());
        assertEquals(false, stats.getDeveloperMode());
        stats.submitVideoSave();
        stats.submitPhotoSave();
        stats.submitPhotoSave();
        assertEquals(1, stats.getNumVideoSaves());
        // The total counts video and photo saves together: 1 + 2 = 3.
        assertEquals(3, stats.getNumTotalSaves());
        long installed = stats.getInstallationTime();
        // The installation time is fixed once it is read, so a second read returns the same value.
        assertEquals(installed, stats.getInstallationTime());
    }
}
