/*
 * Tests the main menu as a person would use it, through the MainMenuScreen the app shows at start.
 * Before each test, the screen's PlatformAPI is wrapped in a proxy. The proxy logs each call and
 * still forwards it to the real implementation, so tests can check which platform calls a tap
 * causes. Taps are touchDown then touchUp at an actor's middle, sent to the app's input processor,
 * with stage y turned into screen y. Back presses go through keyUp. Tests let time pass by running
 * frames for a number of seconds.
 */
package com.drabelia.videofaceblender;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.drabelia.spritefx.SpriteFxBuilder;
import com.drabelia.spritefx.Sprite2D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the main menu, each through the screen the app builds at the start, driven as a person
 * taps: touches go through the app's input processor at the actor's place on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuScreenTest {
    /**
     * Set again before each test in start(); the screen is whatever the app shows after
     * StartExample.start.
     */
    MainActivity activity;
    MainMenuScreen screen;
    /** Calls the screen made to the platform; a camera opening carries the stored resolution. */
    List<String> calls = new ArrayList<>();
    /**
     * The argument last passed to setFxOverlayComponentManager, captured by the proxy so tests can
     * compare it with the current overlay manager.
     */
    Object handedOverlay;

    @Before
    public void start() {
        activity = StartExample.start();
        screen = (MainMenuScreen) ((MainApp) Gdx.app.getApplicationListener()).getScreen();
        // The real platform is kept before the field is replaced, and every proxied call is
        // forwarded to it.
        final PlatformAPI platform = screen.platformAPI;
        screen.platformAPI = (PlatformAPI) Proxy.newProxyInstance(PlatformAPI.class.getClassLoader(), new Class<?>[] {PlatformAPI.class}, (proxy, method, args) -> {
            // initCamera is logged with the resolution LocalStats holds at that moment. A test can
            // then tell which resolution the camera was reopened with, e.g. "initCamera 720".
            calls.add(method.getName().equals("initCamera") ? "initCamera " + LocalStats.getInstance().getResolution() : method.getName());
            if (method.getName().equals("setFxOverlayComponentManager")) handedOverlay = args[0];
            try {
                return method.invoke(platform, args);
            } catch (InvocationTargetException e) {
                // The cause is rethrown so the screen sees the exception the real platform raised,
                // not the reflective wrapper.
                throw e.getCause();
            }
        });
    }

    void run(float seconds) {
        StartExample.run(activity, seconds, true);
    }

    /** A finger down and up on the middle of the actor. */
    static void tap(Actor actor) {
        // Local coordinates measure from the actor's lower left corner. A 100 by 50 actor has its
        // middle at local (50, 25), which is then moved into stage coordinates.
        Vector2 middle = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tapAt(middle.x, middle.y);
    }

    /** A finger down and up at a place on the stage (y up; the screen's y goes down). */
    static void tapAt(float x, float y) {
        InputProcessor input = Gdx.input.getInputProcessor();
        // Stage y grows upward and screen y grows downward, so y is flipped. On a screen 1920
        // tall, stage y 100 becomes screen y 1820.
        input.touchDown((int) x, (int) (Gdx.graphics.getHeight() - y), 0, Input.Buttons.LEFT);
        input.touchUp((int) x, (int) (Gdx.graphics.getHeight() - y), 0, Input.Buttons.LEFT);
    }

    static void back() {
        // The back key must be reported as handled; an ignored key fails the test here.
        assertTrue(Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
    }

    /** Taps effect {@code index} of a mixer's grid, opening the mixer first when it is closed. */
    static void tapEffect(Button mixer, Supplier<Array<Button>> grid, int index) {
        // A closed mixer hides its grid, so it is tapped open first. A mixer that is already open
        // is not tapped again.
        if (!mixer.isChecked()) tap(mixer);
        tap(grid.get().get(index));
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backClosesTheSettingsThenAMixerThenTheSlidersThenStopsTheRecordingThenExits() {
        // Four seconds of frames take the screen past its splash, so the buttons answer taps.
        run(4);
        tap(screen.recordButton);
        assertTrue(screen.recordingActive);
        tapEffect(screen.gfxButton, () -> screen.shaderButtons, 0);
        tap(screen.settingsButton);
        run(0.5f);
        // After the 0.5 s slide, mode 2 means the panel is fully open.
        assertEquals(2, screen.settingsMode);

        back();
        // The first back only starts the panel closing (mode 3); the effect sliders show again
        // straight away.
        assertEquals(3, screen.settingsMode);
        assertTrue(screen.effectSlider1.isVisible());
        run(0.5f);
        // The second back hides the sliders, and recording carries on.
        back();
        assertFalse(screen.effectSlider1.isVisible());
        assertTrue(screen.recordingActive);
        tap(screen.liquidFxButton);
        // With a mixer open, back closes it and hides its grid, and still leaves recording
        // running.
        back();
        assertFalse(screen.liquidFxButton.isChecked());
        assertFalse(screen.liquidFxButtons.get(0).isVisible());
        assertTrue(screen.recordingActive);
        // Only when nothing else is open does back stop recording. The back after that finishes
        // the activity once the main looper has run.
        back();
        assertFalse(screen.recordingActive);
        assertFalse(activity.isFinishing());
        back();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsPanelSlidesInStartsItsRowsAndWritesTheEditsOnceClosed() {
        run(3);
        tap(screen.settingsButton);
        run(1 / 30f);
        // One frame into the slide, the panel sits between fully hidden and fully shown; after 0.5
        // s it rests at 0.
        assertTrue(screen.settingsTable.getY() > -1920 && screen.settingsTable.getY() < 0);
        run(0.5f);
        assertEquals(0, screen.settingsTable.getY(), 0);

        // A browser, and no store app
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        // Only a browser handling http is installed, so no handler exists for the store scheme.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // The panel's cells: the icon, then rate, share and privacy, each an image and a label
        Array<Actor> rows = screen.settingsTable.getChildren();
        // By default Robolectric starts an intent even when nothing handles it, so the rate cell's
        // store link goes out as it is.
        tap(rows.get(1));
        assertEquals("market://details?id=com.drabelia.videofaceblender", nextStarted().getDataString());
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, the store link has no handler, so the rate label falls back
        // to the web address, which the browser resolves.
        tap(rows.get(2));
        assertEquals("http://play.google.com/store/apps/details?id=com.drabelia.videofaceblender", nextStarted().getDataString());
        shadowOf(activity.getApplication()).checkActivities(false);
        // The share cell starts a chooser that wraps an ACTION_SEND intent.
        tap(rows.get(3));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tap(rows.get(5));
        assertEquals("http://studio.example/videofaceblender-privacy-policy.html", nextStarted().getDataString());
        // Following the links leaves the panel open.
        assertEquals(2, screen.settingsMode);

        int quality = LocalStats.getInstance().getQuality();
        tap(screen.res720Button);
        tap(screen.epicQualityButton);
        // Calls are cleared here so that only platform calls made while closing the panel are
        // checked.
        calls.clear();
        run(0.5f);
        // While the panel is open, the chosen resolution and quality are not yet written, even
        // after 0.5 s.
        assertEquals(quality, LocalStats.getInstance().getQuality());
        // A tap on the panel's empty area starts it closing (mode 3).
        tapAt(540, 100); // the panel's empty part
        assertEquals(3, screen.settingsMode);
        // The closing slide takes at most 15 frames at 1/30 s. Each of those frames still shows
        // the old quality, and the camera is not disposed during the slide.
        for (int frame = 0; frame < 15 && screen.settingsMode != 0; frame++) {
            assertEquals(quality, LocalStats.getInstance().getQuality());
            run(1 / 30f);
        }
        assertEquals(0, screen.settingsMode);
        assertFalse(calls.contains("disposeCamera"));
        // The frame after the panel reaches mode 0 writes the edits: quality becomes 2. The camera
        // is disposed exactly once and reopened at 720.
        run(1 / 30f);
        assertEquals(2, LocalStats.getInstance().getQuality());
        assertEquals(1, Collections.frequency(calls, "disposeCamera"));
        assertTrue(calls.contains("initCamera 720"));
    }

    @Test
    public void openingAMixerClosesTheOthers() {
        // Mixers and grids line up index by index. Grids are read through suppliers because a grid
        // may not exist until its mixer has been opened.
        Button[] mixers = {screen.gfxButton, screen.faceFxMixerButton, screen.countryFxButton, screen.spriteFxButton, screen.liquidFxButton};
        List<Supplier<Array<Button>>> grids = Arrays.asList(() -> screen.shaderButtons, () -> screen.faceFxButtons,
                () -> screen.countryFxButtons, () -> screen.spriteFxButtons, () -> screen.liquidFxButtons);
        for (int open = 0; open < mixers.length; open++) {
            for (int other = 0; other < mixers.length; other++) {
                if (other == open) continue;
                tap(mixers[other]);
                // Tapping another mixer and then this one must leave only this one checked, with
                // its grid showing.
                tap(mixers[open]);
                for (int i = 0; i < mixers.length; i++) {
                    assertEquals(i == open, mixers[i].isChecked());
                    Array<Button> grid = grids.get(i).get();
                    // A grid that was never built counts as closed.
                    assertEquals(i == open, grid != null && grid.get(0).isVisible());
                }
            }
        }
    }

    @Test
    public void checkingAnEffectUnchecksOnlyTheRestOfItsGroup() {
        Object[][] groups = {
                // mixer, its grid, two effects of a group and one outside it (toggles at even indices)
                {screen.gfxButton, (Supplier<Array<Button>>) () -> screen.shaderButtons, 72, 82, 70},        // organic plasma, fluidy; CMY glitch
                {screen.faceFxMixerButton, (Supplier<Array<Button>>) () -> screen.faceFxButtons, 0, 28, 30},  // warp: beauty eyes, insane alternate; black eyes
                {screen.faceFxMixerButton, (Supplier<Array<Button>>) () -> screen.faceFxButtons, 32, 54, 26}, // colour: bright eyes, extreme value noise; insane fast
                {screen.spriteFxButton, (Supplier<Array<Button>>) () -> screen.spriteFxButtons, 0, 10, 12},   // eyes: blue, cyborg; clown mask
                {screen.liquidFxButton, (Supplier<Array<Button>>) () -> screen.liquidFxButtons, 0, 10, 12},   // full zoom, zoom out; wide expander
        };
        for (Object[] g : groups) {
            // The row's text labels each assertion, so a failure names its group.
            String group = Arrays.toString(g);
            Button mixer = (Button) g[0];
            @SuppressWarnings("unchecked") Supplier<Array<Button>> grid = (Supplier<Array<Button>>) g[1];
            // The first effect is checked and then the outside one; the outside effect must not
            // uncheck the first.
            tapEffect(mixer, grid, (Integer) g[2]);
            tapEffect(mixer, grid, (Integer) g[4]);
            assertTrue(group, grid.get().get((Integer) g[2]).isChecked());
            // Checking the second effect of the same group unchecks the first, while the effect
            // outside the group stays checked.
            tapEffect(mixer, grid, (Integer) g[3]);
            assertFalse(group, grid.get().get((Integer) g[2]).isChecked());
            assertTrue(group, grid.get().get((Integer) g[3]).isChecked());
            assertTrue(group, grid.get().get((Integer) g[4]).isChecked());
        }
    }

    @Test
    public void callForActionIsOfferedByInstallationDaysAndSaves() {
        LocalStats stats = LocalStats.getInstance();
        // A fixed seed makes the 300 draws in offers() repeat exactly between runs.
        MathUtils.random.setSeed(1);
        // Each row gives an installation age in hours, a count of video saves, and the set of
        // offer types seen over 300 draws. At 49 hours, offer 1 appears at 11 saves but not at 10.
        // At 145 hours, offer 5 needs 16 saves; 15 is not enough.
        Object[][] cases = {
                // hours since installation, saves, offers
                {0, 100, "[0]"},
                {47, 16, "[0, 2]"},
                {49, 10, "[0, 2]"},
                {49, 11, "[0, 1, 2]"},
                {73, 5, "[0]"},
                {73, 6, "[0, 2, 3]"},
                {121, 16, "[0, 1, 2, 3]"},
                {145, 15, "[0, 1, 2, 3]"},
                {145, 16, "[0, 1, 2, 3, 5]"},
                {193, 16, "[0, 1, 2, 3, 5]"},
                {217, 15, "[0, 1, 2, 3]"},
                {217, 16, "[0, 1, 2, 3, 4, 5]"},
        };
        for (Object[] c : cases) {
            // The installation time is moved back by the row's hours. For example, 49 hours is 49
            // × 3600000 = 176400000 ms.
            stats.prefs.putLong(LocalStats.installationTime, System.currentTimeMillis() - (Integer) c[0] * 3600000L);
            stats.prefs.putInteger(LocalStats.videoSaves, (Integer) c[1]).flush();
            assertEquals(Arrays.toString(c), c[2], offers().toString());
        }
        // Once the four requests are accepted, those offers are no longer drawn. Only 0 and 2
        // remain, even at the last row's age and saves.
        stats.submitRatingRequestAccepted();
        stats.submitVideoWarpRequestAccepted();
        stats.submitTwitterRequestAccepted();
        stats.submitInstagramRequestAccepted();
        assertEquals("[0, 2]", offers().toString());
    }

    Set<Integer> offers() {
        Set<Integer> offers = new TreeSet<>();
        // The set records which offer types the odds can produce; the TreeSet sorts them so they
        // compare as text.
        for (int i = 0; i < 300; i++) {
            offers.add(screen.randomizeStartCallForActionType());
        }
        return offers;
    }

    @Test
    public void callForActionAppearsWhenTheSplashEnds() {
        // 217 hours and 20 saves: going by the cases above, every offer can be drawn.
        LocalStats.getInstance().prefs.putLong(LocalStats.installationTime, System.currentTimeMillis() - 217 * 3600000L);
        LocalStats.getInstance().prefs.putInteger(LocalStats.videoSaves, 20).flush();
        // At 2.3 s the splash is still on and no call-for-action button exists yet.
        run(2.3f);
        assertNull(screen.startCallForActionButton);
        Random random = MathUtils.random;
        // With nextInt(bound) returning bound - 1, the share offer loses its toss and the last
        // offer is picked.
        MathUtils.random = new Random() {
            @Override
            public int nextInt(int bound) { // the share offer loses its toss, the last offer is drawn
                return bound - 1;
            }
        };
        try {
            run(0.5f);
        } finally {
            // MathUtils.random is shared and static, so it is restored even if running frames
            // throws.
            MathUtils.random = random;
        }
        assertTrue(screen.splashShown);
        // The button is added to the app's stage once the splash ends.
        assertSame(screen.mainApp.getStage(), screen.startCallForActionButton.getStage());
        assertEquals("textures/button-instagram.png", StartExample.textureName(screen.startCallForActionButton));
    }

    @Test
    public void floatTextStaysWithin5To95PercentOfTheWidth() {
        float width = Gdx.graphics.getWidth();
        // The label's glyph width is measured once and used to build the expected positions below.
        float text = screen.addFloatText("saved to gallery", width / 2, 100, true).getGlyphLayout().width;
        // The requested x is the text's middle, so the left edge is middle - text/2. A right edge
        // at 94% fits and is kept; at 99% it is pulled back to 95% - text. Left edges at 6% are
        // kept; at 1% they are moved to 5%.
        float[][] cases = {
                // the text's middle asked for, where its left edge lands
                {width * 0.94f - text / 2, width * 0.94f - text},
                {width * 0.99f - text / 2, width * 0.95f - text},
                {width * 0.06f + text / 2, width * 0.06f},
                {width * 0.01f + text / 2, width * 0.05f},
        };
        for (float[] c : cases) {
            assertEquals(c[1], screen.addFloatText("saved to gallery", c[0], 100, true).getX(), 0.01);
        }
        // Text wider than 90% of the width cannot fit both limits; the left limit wins, and its x
        // is 5% even though its right edge passes 95%.
        Label wide = screen.addFloatText("Please rate in Google Play! Please tell your Friend! Thanks", width, 100, true);
        assertTrue(wide.getGlyphLayout().width > width * 0.9f);
        assertEquals(width * 0.05f, wide.getX(), 0.01);
    }

    @Test
    public void overlayButtonCyclesNameBigHugeNone() {
        run(4);
        // Type 1, the name overlay, is where the screen starts after its start.
        assertEquals(1, screen.marketingOverlayType);
        // The overlay sprites tell themselves apart by tint: name half, big full, huge a quarter
        float[] alphas = {0, 0x80 / 255f, 1, 0x40 / 255f};
        String[] texts = {"No Overlay", "Name Overlay", "Big Overlay", "Huge Overlay"};
        // Each tap moves the type one step: 1 to 2, 3, 0 and back to 1.
        for (int type : new int[] {2, 3, 0, 1}) {
            handedOverlay = null;
            tap(screen.selectMarketingOverlayButton);
            assertEquals(type, screen.marketingOverlayType);
            // Each tap hands SpriteFxBuilder's current overlay manager to the platform.
            assertSame(SpriteFxBuilder.getInstance().getCurrentFxOverlayMgr(false), handedOverlay);
            // The manager keeps its sprites in a private field, which is read by name.
            Array<?> sprites = ReflectionHelpers.getField(handedOverlay, "fxComponents");
            assertEquals(type == 0 ? 0 : 1, sprites.size);
            if (type != 0) assertEquals(alphas[type], ((Sprite2D) sprites.get(0)).tint.a, 0.001);
            Actor last = screen.mainApp.getStage().getActors().peek();
            // The label added last to the stage names the new overlay type.
            assertEquals(texts[type], ((Label) last).getText().toString());
        }
    }

    @Test
    public void cameraSwitchClearsPreviewCameraAndBuffersTogether() {
        run(4);
        assertTrue(screen.previewValid && screen.cameraValid && screen.fbosValid);
        // One tap switches the camera from direction 0 to 1 and clears all three valid flags
        // together.
        tap(screen.selectcamButton);
        assertEquals(1, screen.cameraDirection);
        assertFalse(screen.previewValid || screen.cameraValid || screen.fbosValid);
    }
}
