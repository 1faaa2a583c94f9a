package com.drabelia.videofaceblender;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;

/**
 * Screen that also takes raw input and config change notices. The part here builds and reshows the
 * shader mixer buttons, laid out in rows to the right of gfxButton.
 */
public class MainMenuScreen extends InputAdapter implements Screen, ConfigChangeListener {
    /**
     * Placement cursor for the next shader button. It is reset at the start of each row while the
     * mixer is built.
     */
    float buttonX;
    float buttonY;
    float buttonWidth;
    float buttonHeight;

    Button gfxButton;

    AssetManager assetManager;

    /**
     * Null until the mixer is first opened. After that it holds the built buttons, and being
     * non-null is what makes addShaderMixer reuse them instead of building new ones.
     */
    Array<Button> shaderButtons;

    /**
     * Shows the shader mixer. The first call builds all of its buttons; later calls only make the
     * existing ones visible again.
     */
    void addShaderMixer() {
        // Runs on both the reuse path and the build path.
        removeSliders();
        // buttons already created: just show them again
        if (shaderButtons != null) {
            for(int i = 0; i < shaderButtons.size; i++) {
                shaderButtons.get(i).setVisible(true);
                // Marks the layout invalid so it is recomputed before the reshown button is drawn.
                shaderButtons.get(i).invalidate();
            }
            // Returning here keeps the buttons exactly as first built. Nothing below runs again,
            // so a later move or resize of gfxButton does not move these buttons.
            return;
        }
        // The array is assigned before any button is added. If an asset lookup below throws, later
        // calls take the reuse path and show only the buttons added so far.
        shaderButtons = new Array<Button>();
        // The first row starts just right of gfxButton, at its height. gfxButton's position and
        // size are read before any shader button exists, so gfxButton must already be laid out
        // when the mixer is first built.
        buttonX = gfxButton.getX() + gfxButton.getWidth();
        buttonY = gfxButton.getY();
        buttonWidth = gfxButton.getWidth();
        buttonHeight = gfxButton.getHeight();

        // AssetManager.get throws for an asset that is not loaded, so every texture named here
        // must be loaded before the first call. Parameter names and defaults pair by position and
        // have the same length. Null means the effect has no parameters. A null last argument
        // means the effect belongs to no exclusive group. All defaults given here lie between 0
        // and 1.
        addShaderButton("SATURATOR", "Saturator",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-saturator2.png", Texture.class),
                new String[] { "SATURATOR_IMPACT" },
                new float[] { 0.5f}, null);
        addShaderButton("HDR", "HDR",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-hdr.png", Texture.class),
                new String[] { "HDR_IMPACT" },
                new float[] { 0.5f}, null);
        addShaderButton("VIGNETTE", "Vignette",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-vignette.png", Texture.class),
                new String[] { "VIGNETTE_IMPACT" },
                new float[] { 0.5f}, null);
        addShaderButton("HUENOISE", "Hue noise",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-huenoise.png", Texture.class),
                new String[] { "HUE_NOISE_LEVEL", "HUE_NOISE_SIZE" },
                new float[] { 0.25f, 0.5f }, null);
        addShaderButton("VALUENOISE", "Lightness noise",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-valuenoise.png", Texture.class),
                new String[] { "LIGHTNESS_NOISE_LEVEL", "LIGHTNESS_NOISE_SIZE" },
                new float[] { 0.25f, 0.5f }, null);
        addShaderButton("RGBNOISE", "RGB noise",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-rgbnoise.png", Texture.class),
                new String[] { "RGB_NOISE_LEVEL", "RGB_NOISE_SIZE" },
                new float[] { 0.25f, 0.5f }, null);

        // This starts a new row: the column goes back to just right of gfxButton, and the row
        // moves one gfxButton height lower. Every later row repeats this. The order of the calls
        // sets both a button's place on screen and its index in shaderButtons.
        buttonX = gfxButton.getX() + gfxButton.getWidth();
        buttonY -= gfxButton.getHeight();

        addShaderButton("HUEANIM", "Hue animation",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-hueanimfast.png", Texture.class),
                new String[] { "HUE_ANIM_SPEED", "HUE_ANIM_SCALE" },
                new float[] { 0.25f, 1.0f }, null);
        addShaderButton("COLORLIMITER", "Color limiter",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-colorlimiter.png", Texture.class),
                new String[] { "COLOR_LIMITER_HUE", "COLOR_LIMITER_LIGHTNESS" },
                new float[] { 0.25f, 0.15f }, null);
        addShaderButton("REDSKINPICK", "Red skin pick",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-redskinpick.png", Texture.class),
                null, null, null);
        addShaderButton("GREENMONITOR", "Green monitor",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-greenmonitor.png", Texture.class),
                null, null, null);
        addShaderButton("OPAQUECOUCHE", "Opaque Couche",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-opaquecouche.png", Texture.class),
                null, null, null);
        addShaderButton("STRANGEBW", "Strange BW",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-strangebw.png", Texture.class),
                null, null, null);

        buttonX = gfxButton.getX() + gfxButton.getWidth();
        buttonY -= gfxButton.getHeight();

        addShaderButton("BUBBLE", "Bubble",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-bubble.png", Texture.class),
                new String[] { "BUBBLE_SIZE" }, new float[] { 0.5f }, null);
        addShaderButton("HCYLINDER", "Horizontal cylinder",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-hcylinder.png", Texture.class),
                new String[] { "CYLINDER_HEIGHT" }, new float[] { 0.5f }, null);
        addShaderButton("VCYLINDER", "Vertical cylinder",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-vcylinder.png", Texture.class),
                new String[] { "CYLINDER_WIDTH" }, new float[] { 0.5f }, null);
        addShaderButton("FLOWER1", "Delicate flower",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-flower1.png", Texture.class),
                new String[] { "FLOWER1_SIZE" }, new float[] { 0.5f }, null);
        addShaderButton("FLOWER2", "Massive flower",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-flower2.png", Texture.class),
                new String[] { "FLOWER2_SIZE" }, new float[] { 0.5f }, null);
        addShaderButton("FLOWER3", "Animated flower",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-flower3.png", Texture.class),
                new String[] { "FLOWER3_SIZE" }, new float[] { 0.5f }, null);

        buttonX = gfxButton.getX() + gfxButton.getWidth();
        buttonY -= gfxButton.getHeight();

        addShaderButton("DELICATESLOWPLASMA", "Delicate slow plasma",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-delicateslowplasma.png", Texture.class),
                null, null, null);
        addShaderButton("MEDIUMSLOWPLASMA", "Medium slow plasma",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-mediumslowplasma.png", Texture.class),
                null, null, null);
        addShaderButton("HUGESLOWPLASMA", "Huge slow plasma",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-hugeslowplasma.png", Texture.class),
                null, null, null);
        addShaderButton("LIQUIDFASTPLASMA", "Liquid fast plasma",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-liquidfastplasma.png", Texture.class),
                null, null, null);
        addShaderButton("SLOWTIGHTCRAWL", "Slow crawling plasma",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-slowtightcrawl.png", Texture.class),
                null, null, null);
        addShaderButton("NEURAL", "Neural",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-neural.png", Texture.class),
                new String[] { "NEURAL_DIRECTION", "NEURAL_DISTANCE" },
                new float[] { 0.5f, 0.5f}, null);

        buttonX = gfxButton.getX() + gfxButton.getWidth();
        buttonY -= gfxButton.getHeight();

        addShaderButton("MIRRORX", "Mirror X",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-mirrorx.png", Texture.class),
                null, null, null);
        addShaderButton("GRID", "Grid",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-grid.png", Texture.class),
                new String[] { "GRID_COUNT" },
                new float[] { 0.125f }, null);
        addShaderButton("KALEIDOSCOPE1", "Rotating kaleidoscope",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-kaleidoscope1.png", Texture.class),
                new String[] { "KALEIDOSCOPE1_SIDES", "KALEIDOSCOPE1_SCALE" }, new float[] { 0.0f, 0.125f }, null);
        addShaderButton("KALEIDOSCOPE2", "Closeup kaleidoscope",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-kaleidoscope3.png", Texture.class),
                new String[] { "KALEIDOSCOPE2_SIDES", "KALEIDOSCOPE2_SCALE" }, new float[] { 0.25f, 0.125f }, null);
        addShaderButton("MIDDLEREPEATER", "Middle repeater",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-repeater.png", Texture.class),
                null, null, null);
        addShaderButton("ZOOMINGREPEATER", "Zooming repeater",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-zoomedrepeater.png", Texture.class),
                null, null, null);

        buttonX = gfxButton.getX() + gfxButton.getWidth();
        buttonY -= gfxButton.getHeight();

        addShaderButton("ROTATE", "Rotate",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-rotate.png", Texture.class),
                new String[] { "ROTATE_SPEED" }, new float[] { 0.25f }, null);
        addShaderButton("SCALE", "Scale",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-scale.png", Texture.class),
                new String[] { "SCALE_SPEED", "SCALE_MAGNITUDE" }, new float[] { 0.125f, 0.5f }, null);
        addShaderButton("BIGSWIRL", "Big Swirl",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-fastswirl.png", Texture.class),
                new String[] { "BIGSWIRL_SPEED", "BIGSWIRL_SCALE" }, new float[] { 0.25f, 0.25f }, null);
        addShaderButton("MIDDLESWIRL", "Middle swirl",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-middleswirl.png", Texture.class),
                new String[] { "MIDDLESWIRL_SPEED", "MIDDLESWIRL_SCALE" }, new float[] { 0.25f, 0.5f }, null);
        addShaderButton("LINEGLITCH", "Line glitch",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-lineglitch.png", Texture.class),
                new String[] { "LINEGLITCH_WIDTH", "LINEGLITCH_HEIGHT" }, new float[] { 0.25f, 0.1f }, null);
        addShaderButton("CMYGLITCH", "CMY glitch",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-cmyglitch.png", Texture.class),
                new String[] { "CMYGLITCH_WIDTH", "CMYGLITCH_HEIGHT" }, new float[] { 0.25f, 0.1f }, null);

        // The next row holds the exclusive group. Its offsets are relative to the running size, so
        // buttons added before this row do not disturb them. Reordering the group's own calls
        // does.
        buttonX = gfxButton.getX() + gfxButton.getWidth();
        buttonY -= gfxButton.getHeight();

        // these effects are mutually exclusive: each lists the indices of the others
        addShaderButton("ORGANICPLASMA", "Organic plasma",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-organicplasma.png", Texture.class),
                new String[] { "ORGANICPLASMA_SENSITIVITY", "ORGANICPLASMA_SCALING" }, new float[] { 0.5f, 0.7f },
                new int[] { shaderButtons.size + 2, shaderButtons.size + 4, shaderButtons.size + 6, shaderButtons.size + 8, shaderButtons.size + 10 }
        );
        // These offsets only line up if each addShaderButton call appends exactly two entries to
        // shaderButtons. The arguments are evaluated before the call, so size is where this
        // button's own entries begin. For example, with size 60 before Organic plasma, it lists
        // 62, 64, 66, 68 and 70. Jungle splash then sees 62 and lists 60, 64, 66, 68 and 70.
        addShaderButton("JUNGLESPLASH", "Jungle splash",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-junglesplash.png", Texture.class),
                new String[] { "JUNGLESPLASH_SENSITIVITY", "JUNGLESPLASH_SCALING" }, new float[] { 1.0f, 0.8f },
                new int[] { shaderButtons.size - 2, shaderButtons.size + 2, shaderButtons.size + 4, shaderButtons.size + 6, shaderButtons.size + 8 }
        );
        addShaderButton("FLAMES", "Flames",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-flames.png", Texture.class),
                new String[] { "FLAMES_SENSITIVITY", "FLAMES_SCALING" }, new float[] { 0.7f, 0.3f },
                new int[] { shaderButtons.size - 2, shaderButtons.size - 4, shaderButtons.size + 2, shaderButtons.size + 4, shaderButtons.size + 6 }
        );
        addShaderButton("COLORPAINT", "Color paint",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-colorpaint.png", Texture.class),
                new String[] { "COLORPAINT_SENSITIVITY", "COLORPAINT_SCALING" }, new float[] { 0.5f, 0.7f },
                new int[] { shaderButtons.size - 2, shaderButtons.size - 4, shaderButtons.size - 6, shaderButtons.size + 2, shaderButtons.size + 4 }
        );
        addShaderButton("PLASTICS", "Plastics",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-plastics.png", Texture.class),
                new String[] { "PLASTICS_SENSITIVITY", "PLASTICS_SCALING" }, new float[] { 0.5f, 1.0f },
                new int[] { shaderButtons.size - 2, shaderButtons.size - 4, shaderButtons.size - 6, shaderButtons.size - 8, shaderButtons.size + 2 }
        );
        // Fluidy is last in the group, so all its offsets point backwards. Adding or removing a
        // group member means editing the list of every member. Inserting any button between
        // members shifts every offset out of line.
        addShaderButton("FLUIDY", "Fluidy",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-fluidy.png", Texture.class),
                new String[] { "FLUIDY_SENSITIVITY", "FLUIDY_SCALING" }, new float[] { 0.5f, 0.7f },
                new int[] { shaderButtons.size - 2, shaderButtons.size - 4, shaderButtons.size - 6, shaderButtons.size - 8, shaderButtons.size - 10 }
        );


        buttonX = gfxButton.getX() + gfxButton.getWidth();
        buttonY -= gfxButton.getHeight();

        addShaderButton("SHAKE", "Camera shake",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-shake.png", Texture.class),
                new String[] { "SHAKE_PLANAR", "SHAKE_ZOOM" },
                new float[] { 0.3f, 0.1f }, null);
        addShaderButton("TRAIL", "Trailer",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-traildelicate.png", Texture.class),
                new String[] { "TRAIL_SPEED", "TRAIL_SCALE" },
                new float[] { 0.5f, 0.3f }, null);
        addShaderButton("SEASICK", "Seasick",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-seasick.png", Texture.class),
                new String[] { "SEASICK_SPEED", "SEASICK_SCALE" },
                new float[] { 0.5f, 0.5f }, null);
        addShaderButton("MIXORIGINAL", "Mix in original",
                assetManager.get("textures/button-shader.png", Texture.class),
                assetManager.get("textures/button-shaderchecked.png", Texture.class),
                assetManager.get("textures/overlay-mix.png", Texture.class),
                new String[] { "MIX_ORIGINAL_PERCENTAGE" },
                new float[] { 0.5f }, null);
    }
}
