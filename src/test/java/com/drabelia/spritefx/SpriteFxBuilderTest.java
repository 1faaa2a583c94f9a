/*
 * Checks how the shared SpriteFxBuilder singleton turns sets of effects into component managers.
 * Each real change builds a new manager and publishes it on FxFactory, while adding an effect
 * already present or removing one that is absent returns the current manager. Overlays keep a
 * separate manager of their own. Because the builder is shared between tests, @Before clears both
 * sets and sets a 1080x1920 resolution before each test.
 */
package com.drabelia.spritefx;

import com.drabelia.videofaceblender.StartExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import static com.drabelia.spritefx.FxComponent.Scope.Face1EyeMiddleRotated;
import static com.drabelia.spritefx.FxComponent.Scope.Face1LeftEye;
import static com.drabelia.spritefx.FxComponent.Scope.Face1RightEye;
import static com.drabelia.spritefx.FxComponent.Scope.Face2EyeMiddleRotated;
import static com.drabelia.spritefx.FxComponent.Scope.Face2LeftEye;
import static com.drabelia.spritefx.FxComponent.Scope.Face2RightEye;

@RunWith(RobolectricTestRunner.class)
public class SpriteFxBuilderTest {
    SpriteFxBuilder builder = SpriteFxBuilder.getInstance();

    @Before
    public void startWithNoEffects() {
        // The effects' textures come from the app's assets (the host's part, beside the app)
        StartExample.start();
        FxFactory.setRenderResolution(1080, 1920);
        builder.removeAllFx();
        builder.removeAllFxOverlay();
    }

    /**
     * Lists the scopes in manager order, so comparing the lists checks both which components exist
     * and their order.
     */
    static List<FxComponent.Scope> scopes(FxComponentManager mgr) {
        List<FxComponent.Scope> scopes = new ArrayList<>();
        for (FxComponent c : mgr.fxComponents) {
            scopes.add(c.scope);
        }
        return scopes;
    }

    @Test
    public void eachChangeOfTheEffectsBuildsANewManagerInEffectOrder() {
        FxComponentManager blueEyes = builder.addFx(SpriteFxBuilder.Effect.BLUE_EYES);
        FxComponentManager both = builder.addFx(SpriteFxBuilder.Effect.FIREWORKS_EYES);
        // A second effect gives a new manager instead of extending the first one.
        assertNotSame(blueEyes, both);
        assertSame(both, FxFactory.fxComponentManager);
        // The four eye scopes belong to FIREWORKS_EYES and the two rotated eye middles belong to
        // BLUE_EYES, as the removal below shows. So the order follows the effects, not the order
        // in which they were added.
        assertEquals(Arrays.asList(Face1RightEye, Face1LeftEye, Face2RightEye, Face2LeftEye, Face1EyeMiddleRotated, Face2EyeMiddleRotated), scopes(both));
        // Adding an effect that is already present and removing one that is absent both return the
        // same manager unchanged.
        assertSame(both, builder.addFx(SpriteFxBuilder.Effect.BLUE_EYES));
        assertSame(both, builder.removeFx(SpriteFxBuilder.Effect.CAT_EYES));
        assertSame(both, builder.getCurrentFxMgr(false));

        // Passing true forces a rebuild: a new manager with the same scopes in the same order.
        FxComponentManager refreshed = builder.getCurrentFxMgr(true);
        assertNotSame(both, refreshed);
        assertEquals(scopes(both), scopes(refreshed));
        assertEquals(Arrays.asList(Face1EyeMiddleRotated, Face2EyeMiddleRotated), scopes(builder.removeFx(SpriteFxBuilder.Effect.FIREWORKS_EYES)));
        // Removing every effect yields an empty manager, not null.
        assertEquals(0, builder.removeAllFx().fxComponents.size);
    }

    @Test
    public void overlaysHaveTheirOwnManagerAndNameSitsAtTheBottomMiddle() {
        FxComponentManager effects = builder.addFx(SpriteFxBuilder.Effect.BLUE_EYES);
        // The overlay goes to its own manager, published as fxOverlayComponentManager, and leaves
        // the effects manager in place.
        FxComponentManager overlay = builder.addFxOverlay(SpriteFxBuilder.Effect.OVERLAY_VFB_NAME);
        assertSame(overlay, FxFactory.fxOverlayComponentManager);
        assertSame(effects, builder.getCurrentFxMgr(false));
        assertSame(overlay, builder.addFxOverlay(SpriteFxBuilder.Effect.OVERLAY_VFB_NAME));

        Sprite2D name = (Sprite2D) overlay.fxComponents.first();
        // The name sits at x 540, half of 1080, and at y 14.4, which is 0.75% of 1920.
        assertEquals(540, name.pos.x, 1e-3f);
        assertEquals(14.4f, name.pos.y, 1e-3f);
        // 45% of the shorter side
        assertEquals(486, name.scale * name.animTexture.frameWidth, 1e-3f);
        // Removing the overlay empties only the overlay manager.
        assertEquals(0, builder.removeFxOverlay(SpriteFxBuilder.Effect.OVERLAY_VFB_NAME).fxComponents.size);
        assertSame(effects, builder.getCurrentFxMgr(false));
    }
}
