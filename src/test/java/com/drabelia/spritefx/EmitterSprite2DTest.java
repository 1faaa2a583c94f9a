package com.drabelia.spritefx;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EmitterSprite2DTest {

    /** 10 particles (texture-less eye emitters) over 2 s, into its own manager. */
    static EmitterSprite2D emitter(boolean loop) {
        return new EmitterSprite2D(new FxComponentManager(), FxComponent.Scope.Global, null, new Vector2(10, 10), 0, 1, Vector2.Zero, 0, 0, 0, 0,
                new FxFactory.Effect[] {FxFactory.Effect.EYE_FIREWORKS_EMITTER}, 10, 2, loop, true,
                false, 0, 0, false, 0, 0, false, 0, 0, false, 0, 0, false, 0, 1, false, 0, 0);
    }

    @Test
    public void particlesAreSpreadOverTheEmitTimeRoundedDownOnceOrInEveryCycle() {
        EmitterSprite2D once = emitter(false);
        EmitterSprite2D looping = emitter(true);
        // At 0.3, 0.7, 1.9 and 2.4 s; both emit the first cycle's last one at 2.4 s, and the
        // looping one starts its second cycle there with 0.5 s
        float[] deltas = {0.3f, 0.4f, 1.2f, 0.5f};
        int[] emitted = {1, 3, 9, 10};
        int[] emittedLooping = {1, 3, 9, 12};
        for (int i = 0; i < deltas.length; i++) {
            once.render(deltas[i], true);
            looping.render(deltas[i], true);
            assertEquals(emitted[i], once.mgr.fxComponents.size);
            assertEquals(emittedLooping[i], looping.mgr.fxComponents.size);
        }
    }
}
