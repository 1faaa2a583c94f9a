/*
 * Checks when two Fireworks bursts on a 64x32 strip remove themselves from a shared manager. One
 * burst loops and one does not. Both are rendered with the same deltas inside a single begin and
 * end of the batch, and the test checks the manager's membership after each step.
 * StartExample.start must run first so the Texture and SpriteBatch can be made.
 */
package com.drabelia.spritefx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import com.drabelia.videofaceblender.StartExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FireworksTest {

    @Test
    public void aBurstEndsWhenAllParticlesOutliveTheirLifeTimeOrTheirAnimationEnds() {
        // Textures and drawing need the app's GL (the host's part, beside the app)
        StartExample.start();
        Texture strip = new Texture(new Pixmap(64, 32, Pixmap.Format.RGBA8888));
        FxComponentManager mgr = new FxComponentManager();
        mgr.setSpriteBatch(new SpriteBatch());
        // Lifetimes are 1.1 to 2.1 s; the second burst's two frames at 10 fps end at 0.2 s
        Fireworks looping = new Fireworks(mgr, FxComponent.Scope.Global, strip, new Vector2(), 1, 2, 10, true, true, new Vector2(), new Vector2(), 20, Color.WHITE, 0);
        Fireworks once = new Fireworks(mgr, FxComponent.Scope.Global, strip, new Vector2(), 1, 2, 10, false, true, new Vector2(), new Vector2(), 20, Color.WHITE, 0);
        mgr.addFxComponent(looping);
        mgr.addFxComponent(once);

        mgr.batch.begin();
        // The running totals are 0.05, 0.15, 0.25, 1.05 and 2.25 s.
        float[] deltas = {0.05f, 0.1f, 0.1f, 0.8f, 1.2f};
        for (int i = 0; i < deltas.length; i++) {
            looping.render(deltas[i], true);
            // The non-looping burst gets only the first three deltas. After the third, at 0.25 s,
            // its two frames at 10 fps (0.2 s) are over, so it has left the manager.
            if (i < 3) {
                once.render(deltas[i], true);
            }
            // The looping burst stays through 1.05 s and leaves after 2.25 s, once every particle
            // has outlived the longest lifetime of 2.1 s.
            assertTrue("after " + i, mgr.fxComponents.contains(looping, true) == i < 4);
            assertTrue("after " + i, mgr.fxComponents.contains(once, true) == i < 2);
        }
        mgr.batch.end();
    }
}
