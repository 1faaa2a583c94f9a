/*
 * Checks three parts of Sprite2D: removal by lifetime or fade-out time, following a path, and
 * alpha during a fade. All sprites are global and texture-less, built by one helper that also adds
 * them to a shared manager so removal can be seen. A lifetime or fade-out time of 0 sets no end,
 * as the sprite called forever shows.
 */
package com.drabelia.spritefx;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class Sprite2DTest {
    FxComponentManager mgr = new FxComponentManager();

    Sprite2D sprite(float lifeTime, float fadeOutTime) {
        Sprite2D sprite = new Sprite2D(mgr, FxComponent.Scope.Global, null, new Vector2(10, 20), 0, 1, Vector2.Zero, 0, 0, lifeTime, fadeOutTime);
        mgr.addFxComponent(sprite);
        return sprite;
    }

    @Test
    public void aSpriteRemovesItselfOnceItsLifeTimeOrFadeOutTimeHasPassed() {
        Sprite2D lifeTime = sprite(1, 0);
        Sprite2D fadeOut = sprite(0, 1);
        Sprite2D forever = sprite(0, 0);
        for (Sprite2D s : new Sprite2D[] {lifeTime, fadeOut, forever}) {
            // After exactly 1 s, both timed sprites are still present, so a sprite is removed only
            // once time has gone past its limit.
            s.render(1, true);
        }
        assertTrue(mgr.fxComponents.contains(lifeTime, true) && mgr.fxComponents.contains(fadeOut, true));
        for (Sprite2D s : new Sprite2D[] {lifeTime, fadeOut, forever}) {
            // The extra 0.1 s takes both timed sprites past 1 s, and each removes itself.
            s.render(0.1f, true);
        }
        assertFalse(mgr.fxComponents.contains(lifeTime, true) || mgr.fxComponents.contains(fadeOut, true));
        // With both times 0, even 100 s does not remove the sprite.
        forever.render(100, true);
        assertTrue(mgr.fxComponents.contains(forever, true));
    }

    @Test
    public void thePathPhaseWrapsWhenLoopingAndStaysAtItsLastPointOtherwise() {
        // The first and last points are repeated because a Catmull-Rom span uses the point before
        // and the point after it as controls.
        CatmullRomSpline<Vector2> path = new CatmullRomSpline<>(new Vector2[] {
                new Vector2(0, 0), new Vector2(0, 0), new Vector2(100, 50), new Vector2(300, 0), new Vector2(300, 0)}, false);
        Sprite2D looping = sprite(0, 0);
        looping.setPath(path, 2, true, null, true);
        Sprite2D once = sprite(0, 0);
        once.setPath(path, 2, false, null, false);
        for (Sprite2D s : new Sprite2D[] {looping, once}) {
            s.render(1.5f, true);
            s.render(1, true);
        }
        // 2.5 s into a 2 s path
        assertEquals(path.valueAt(new Vector2(), 0.25f), looping.pathPos);
        // Looping wraps 2.5 s to 0.5 s, which is phase 0.25. The rotation follows the angle of the
        // path's tangent there.
        assertEquals(path.derivativeAt(new Vector2(), 0.25f).angleRad(), looping.rotation, 1e-6f);
        // Without looping, the sprite keeps its phase 0.75 from 1.5 s. The render that would pass
        // the end does not move it.
        assertEquals(path.valueAt(new Vector2(), 0.75f), once.pathPos);
    }

    @Test
    public void alphaFallsOverTheFadeOutTimeLinearlyOrByTheInterpolator() {
        Sprite2D linear = sprite(0, 2);
        Sprite2D pow2In = sprite(0, 2);
        pow2In.setFadeOutInterpolator(Interpolation.pow2In);
        for (Sprite2D s : new Sprite2D[] {linear, pow2In}) {
            s.render(1, true);
        }
        // Halfway through a 2 s fade, linear alpha is 1 - 0.5. With pow2In it is 1 - 0.5² = 0.75.
        assertEquals(0.5f, linear.tint.a, 1e-6f);
        assertEquals(0.75f, pow2In.tint.a, 1e-6f);
    }
}
