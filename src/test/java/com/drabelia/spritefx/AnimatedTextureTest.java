/*
 * Checks frame stepping of AnimatedTexture on a 100 px wide sheet. Each test builds a 3-frame, 10
 * fps animation, feeds updateFrame fixed deltas and reads the private frame index through
 * reflection. The @Before method must start the app's GL before any sheet Texture is made.
 */
package com.drabelia.spritefx;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import com.drabelia.videofaceblender.StartExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A 100 px wide sheet of 3 frames at 10 frames a second.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimatedTextureTest {
    Texture sheet;

    @Before
    public void sheet() {
        // A Texture needs the app's GL (the host's part, beside the app)
        StartExample.start();
        sheet = new Texture(new Pixmap(100, 20, Pixmap.Format.RGBA8888));
    }

    static int frame(AnimatedTexture animation) {
        // Reads the private field by its name, so renaming that field in AnimatedTexture breaks
        // this helper only at run time.
        return ReflectionHelpers.getField(animation, "frame");
    }

    @Test
    public void framesAdvanceEveryTenthOfASecondKeepingTheRestAndLoopAround() {
        AnimatedTexture animation = new AnimatedTexture(sheet, new Vector2(), 3, 10, true);
        // 100 px split into 3 frames by integer division gives 33.
        assertEquals(33, animation.frameWidth);
        // 0.25 s at 0.1 s a frame passes two whole frames and lands on index 2. The leftover 0.05
        // s stays in totalElapsed instead of being dropped.
        assertFalse(animation.updateFrame(0.25f));
        assertEquals(2, frame(animation));
        assertEquals(0.05f, animation.totalElapsed, 1e-5f);
        assertFalse(animation.updateFrame(0.1f));
        // The kept 0.05 s plus 0.1 s passes one more frame, and looping wraps index 2 back to 0.
        assertEquals(0, frame(animation));
    }

    @Test
    public void withoutLoopTheLastFrameStaysAndTheEndIsReportedOnce() {
        AnimatedTexture animation = new AnimatedTexture(sheet, new Vector2(), 3, 10, false);
        assertFalse(animation.updateFrame(0.25f));
        // This update passes the last frame. True reports the end and the animation pauses.
        assertTrue(animation.updateFrame(0.1f));
        assertTrue(animation.IsPaused());
        // Once paused, further time reports false again and leaves the index on the last frame, 2.
        assertFalse(animation.updateFrame(1f));
        assertEquals(2, frame(animation));
    }
}
