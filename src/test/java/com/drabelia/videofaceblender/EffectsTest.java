/*
 * Checks that effect symbols chosen on the activity reach the running preview's shaders. After a
 * short run of frames, the FBO effect shader and the camera (OES) shader each get a "#define" line
 * for their symbol, and undefining a symbol removes it. It also checks that the shared noise
 * texture wraps by repeating.
 */
package com.drabelia.videofaceblender;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Choosing an effect rebuilds the running preview's shaders with its symbol.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    @Test
    public void definingASymbolReloadsTheShaderWithIt() {
        MainActivity activity = StartExample.start();
        StartExample.run(activity, 1, false);
        // The renderer is a private field of the output surface, so it is read by name. Every
        // later assertion reads the shaders through this one renderer object.
        FBOTextureRender render = ReflectionHelpers.getField(activity.morphEncoder.outputSurface, "mTextureRender");

        // Defining a symbol only records it; the shaders are rebuilt while frames run.
        activity.defineFBOShaderSymbol("SATURATOR");
        activity.defineOESShaderSymbol("BIGEYES");
        StartExample.run(activity, 0.1f, false);
        // The symbol must be the very first line of the source, ended by a newline, and not just
        // appear somewhere in it.
        assertTrue(render.effectShader.getFragmentShaderSource().startsWith("#define SATURATOR\n"));
        assertTrue(render.cameraShader.getFragmentShaderSource().startsWith("#define BIGEYES\n"));

        activity.undefineFBOShaderSymbol("SATURATOR");
        StartExample.run(activity, 0.1f, false);
        assertFalse(render.effectShader.getFragmentShaderSource().contains("#define SATURATOR"));

        // The effects' noise repeats across the picture
        Texture noise = ((MainApp) Gdx.app.getApplicationListener()).getCommonAssetManager().get("textures/noise.png", Texture.class);
        assertEquals(Texture.TextureWrap.Repeat, noise.getUWrap());
    }
}
