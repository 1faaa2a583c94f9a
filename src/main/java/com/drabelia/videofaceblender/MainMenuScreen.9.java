package com.drabelia.videofaceblender;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.drabelia.spritefx.SpriteFxBuilder;
import com.drabelia.spritefx.SpriteFxBuilder.Effect;

public class MainMenuScreen extends InputAdapter implements Screen, ConfigChangeListener {

    //Positioning of button
    float buttonX, buttonY, buttonWidth, buttonHeight;

    private Stage stage;

    AssetManager assetManager;
    PlatformAPI platformAPI;

    /**
     * Must already be sized and positioned before addSpriteFxMixer runs, since the grid origin and
     * the button size are taken from it.
     */
    Button spriteFxButton;
    //Each effect adds two entries: the toggle button followed by its overlay image
    Array<Button> spriteFxButtons;

    void addSpriteFxMixer() {
        removeSliders();
        // The buttons are built only once; later calls only show the existing ones again.
        if (spriteFxButtons != null) {
            for(int i = 0; i < spriteFxButtons.size; i++) {
                spriteFxButtons.get(i).setVisible(true);
                spriteFxButtons.get(i).invalidate();
            }
        }
        else {
            spriteFxButtons = new Array<Button>();
            buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
            // The first row starts three button heights above spriteFxButton and directly to its
            // right. Each later row drops by one height, so with six rows the last one ends two
            // heights below it.
            buttonY = spriteFxButton.getY() + spriteFxButton.getHeight() * 3;
            buttonWidth = spriteFxButton.getWidth(); buttonHeight = spriteFxButton.getHeight();
            // Each conflict index is computed before this call adds anything, so
            // spriteFxButtons.size is the index this effect's toggle will get. Each effect takes
            // two entries, so toggles sit at even indices and plus or minus 2 steps to the
            // neighbouring effect. Blue Eyes is added at size 0, so {2, 4, 6, 8, 10} are the
            // toggles of the other five effects in this row, which makes the whole row mutually
            // exclusive.
            addSpriteFxButton(Effect.BLUE_EYES, "Blue Eyes", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-blueeyes.png", Texture.class),
                    new int[] {spriteFxButtons.size + 2, spriteFxButtons.size + 4, spriteFxButtons.size + 6, spriteFxButtons.size + 8, spriteFxButtons.size + 10
                    });
            // Scary Eyes is added at size 2, so {0, 4, 6, 8, 10} points back to Blue Eyes and
            // ahead to the rest of the row. Inserting, removing or reordering any effect above
            // shifts the indices of every later one.
            addSpriteFxButton(Effect.SCARY_EYES, "Scary Eyes", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-scaryeyes.png", Texture.class),
                    new int[] {spriteFxButtons.size - 2, spriteFxButtons.size + 2, spriteFxButtons.size + 4, spriteFxButtons.size + 6, spriteFxButtons.size + 8
                    });
            addSpriteFxButton(Effect.LASH_EYES, "Lash Eyes", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-lasheyes.png", Texture.class),
                    new int[] {spriteFxButtons.size - 2, spriteFxButtons.size - 4, spriteFxButtons.size + 2, spriteFxButtons.size + 4, spriteFxButtons.size + 6
                    });
            addSpriteFxButton(Effect.CAT_EYES, "Cat Eyes", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-cateyes.png", Texture.class),
                    new int[] {spriteFxButtons.size - 2, spriteFxButtons.size - 4, spriteFxButtons.size - 6, spriteFxButtons.size + 2, spriteFxButtons.size + 4
                    });
            addSpriteFxButton(Effect.ALIEN_EYES, "Alien Eyes", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-alieneyes.png", Texture.class),
                    new int[] {spriteFxButtons.size - 2, spriteFxButtons.size - 4, spriteFxButtons.size - 6, spriteFxButtons.size - 8, spriteFxButtons.size + 2
                    });
            addSpriteFxButton(Effect.CYBORG_EYES, "New: Cyborg Eyes", assetManager.get("textures/button-shadernew.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-cyborgeyes.png", Texture.class),
                    new int[] {spriteFxButtons.size - 2, spriteFxButtons.size - 4, spriteFxButtons.size - 6, spriteFxButtons.size - 8, spriteFxButtons.size - 10
                    });
            // Starts a new row: the column goes back to the first one right of spriteFxButton and
            // the row moves down by one height.
            buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
            buttonY -= spriteFxButton.getHeight();
            // The six eye effects fill entries 0 to 11, so Clown Mask lands at 12 and {14, 16, 18}
            // are the other three masks of this row.
            addSpriteFxButton(Effect.CLOWN_MASK, "Clown Mask", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-clownmask.png", Texture.class),
                    new int[] {spriteFxButtons.size + 2, spriteFxButtons.size + 4, spriteFxButtons.size + 6
                    });
            addSpriteFxButton(Effect.GAS_MASK, "Gas Mask", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-gasmask.png", Texture.class),
                    new int[] {spriteFxButtons.size - 2, spriteFxButtons.size + 2, spriteFxButtons.size + 4
                    });
            addSpriteFxButton(Effect.DUDE_MASK, "Dude Mask", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-dudemask.png", Texture.class),
                    new int[] {spriteFxButtons.size - 2, spriteFxButtons.size - 4, spriteFxButtons.size + 2
                    });
            addSpriteFxButton(Effect.ALIEN_MASK, "Alien Mask", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-alienmask.png", Texture.class),
                    new int[] {spriteFxButtons.size - 2, spriteFxButtons.size - 4, spriteFxButtons.size - 6
                    });
            buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
            buttonY -= spriteFxButton.getHeight();
            // Entries 0 to 19 are taken by eyes and masks, so Posh Glasses lands at 20 and {22,
            // 24, 26, 28, 30} are the other five glasses.
            addSpriteFxButton(Effect.POSH_GLASSES, "Posh Glasses", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-poshglasses.png", Texture.class),
                    new int[] {spriteFxButtons.size + 2, spriteFxButtons.size + 4, spriteFxButtons.size + 6, spriteFxButtons.size + 8, spriteFxButtons.size + 10
                    });
            addSpriteFxButton(Effect.SNAKESKIN_GLASSES, "Snakeskin Glasses", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-snakeskinglasses.png", Texture.class),
                    new int[] {spriteFxButtons.size - 2, spriteFxButtons.size + 2, spriteFxButtons.size + 4, spriteFxButtons.size + 6, spriteFxButtons.size + 8
                    });
            addSpriteFxButton(Effect.SUPERSTAR_GLASSES, "Superstar Glasses", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-superstarglasses.png", Texture.class),
                    new int[] {spriteFxButtons.size - 2, spriteFxButtons.size - 4, spriteFxButtons.size + 2, spriteFxButtons.size + 4, spriteFxButtons.size + 6
                    });
            addSpriteFxButton(Effect.WEB_GLASSES, "Web Glasses", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-webglasses.png", Texture.class),
                    new int[] {spriteFxButtons.size - 2, spriteFxButtons.size - 4, spriteFxButtons.size - 6, spriteFxButtons.size + 2, spriteFxButtons.size + 4
                    });
            addSpriteFxButton(Effect.DEALWITHIT_GLASSES, "Deal With It", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-dealwithitglasses.png", Texture.class),
                    new int[] {spriteFxButtons.size - 2, spriteFxButtons.size - 4, spriteFxButtons.size - 6, spriteFxButtons.size - 8, spriteFxButtons.size + 2
                    });
            addSpriteFxButton(Effect.ALIEN_GLASSES, "Alien Glasses", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-alienglasses.png", Texture.class),
                    new int[] {spriteFxButtons.size - 2, spriteFxButtons.size - 4, spriteFxButtons.size - 6, spriteFxButtons.size - 8, spriteFxButtons.size - 10
                    });
            buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
            buttonY -= spriteFxButton.getHeight();
            // A null conflict list lets this effect combine freely with everything else.
            addSpriteFxButton(Effect.FIREWORKS_EYES, "Fireworks Eyes", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-fireworkseyes.png", Texture.class),
                    null);
            addSpriteFxButton(Effect.STARRY_EYES, "Starry Eyes", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-starryeyes.png", Texture.class),
                    null);
            addSpriteFxButton(Effect.STAR_FIREWORKS_EYES, "Star Fireworks Eyes", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-starfireworkseyes.png", Texture.class),
                    null);
            addSpriteFxButton(Effect.EYES_2020, "2020 Eyes", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-2020eyes.png", Texture.class),
                    null);
            buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
            buttonY -= spriteFxButton.getHeight();
            addSpriteFxButton(Effect.SNOW_FALL, "Snow Fall", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-snowfall.png", Texture.class),
                    null);
            addSpriteFxButton(Effect.SNOW_STORM, "Snow Storm", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-snowstorm.png", Texture.class),
                    null);
            addSpriteFxButton(Effect.XMAS, "XMAS Special", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-xmas.png", Texture.class),
                    null);
            addSpriteFxButton(Effect.HAPPYNEWYEAR_SCROLL, "New Year Scroll", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-happynewyeartext.png", Texture.class),
                    null);
            addSpriteFxButton(Effect.HAPPYNEWYEAR_ZOOM, "New Year Zoom", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-happynewyearwords.png", Texture.class),
                    null);
            addSpriteFxButton(Effect.GLOBAL_2020, "2020", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-2020.png", Texture.class),
                    null);
            buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
            buttonY -= spriteFxButton.getHeight();
            addSpriteFxButton(Effect.BURNING_BORDER, "Burning Border", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-burningborder.png", Texture.class),
                    null);
            addSpriteFxButton(Effect.FROZEN_BORDER, "Frozen Border", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-frozenborder.png", Texture.class),
                    null);
            addSpriteFxButton(Effect.IVY_BORDER, "Ivy Border", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-ivyborder.png", Texture.class),
                    null);
            addSpriteFxButton(Effect.BUTTERFLIES_BORDER, "Butterflies Border", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-butterfliesborder.png", Texture.class),
                    null);
        }
    }

    void repositionSpriteFxMixer() {
        // The whole grid is laid out relative to this button, so it is placed first.
        spriteFxButton.setPosition(spriteFxButton.getWidth() / 4, stage.getHeight() - spriteFxButton.getHeight() / 4 * 4 - spriteFxButton.getHeight() * 4);
        // A null list means the mixer was never built, so there is nothing more to place.
        if (spriteFxButtons == null) return;
        buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
        buttonY = spriteFxButton.getY() + spriteFxButton.getHeight() * 3;
        buttonWidth = spriteFxButton.getWidth(); buttonHeight = spriteFxButton.getHeight();
        //A change in the old Y position marks the start of a new row
        float positionY = spriteFxButtons.get(0).getY();
        // Steps by two: i is a toggle button and i + 1 is its overlay, which always shares its
        // position.
        for(int i = 0 ; i < spriteFxButtons.size; i += 2) {
            Button button = spriteFxButtons.get(i);
            // Rows are told apart by the Y each button had before this pass, so every row must
            // start on a different Y than the one before. Buttons are moved only after the
            // comparison.
            if (button.getY() != positionY) {
                buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
                buttonY -= spriteFxButton.getHeight();
                positionY = button.getY();
            }
            button.setPosition(buttonX, buttonY);
            spriteFxButtons.get(i + 1).setPosition(buttonX, buttonY);
            buttonX += buttonWidth;
        }
    }

    void addSpriteFxButton(final Effect effectType, final String visibleEffectName, Texture textureUpStatus, Texture textureHoveringStatus, Texture drawableSpriteTexture, final int [] conflictingEffectButtonIndeces) {
        // The same texture is used for both the pressed and the checked state.
        Button button = new Button( new TextureRegionDrawable(new TextureRegion(textureUpStatus)),
                new TextureRegionDrawable(new TextureRegion(textureHoveringStatus)),
                new TextureRegionDrawable(new TextureRegion(textureHoveringStatus)));
        button.setSize(buttonWidth, buttonHeight);
        stage.addActor(button);
        // Added before its overlay, so the pair keeps the toggle-then-overlay order that the
        // conflict indices and repositionSpriteFxMixer depend on.
        spriteFxButtons.add(button);
        button.setPosition(buttonX, buttonY);
        button.addListener(new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
                if (((Button)actor).isChecked()) {
                    //Uncheck effects that cannot be combined with this one
                    if (conflictingEffectButtonIndeces != null)
                        for(int i = 0 ; i < conflictingEffectButtonIndeces.length; i++) {
                            // With the default programmatic change events, unchecking fires that
                            // button's own listener, which removes its effect. This runs before
                            // addFx below, so conflicting effects are gone before the new one is
                            // added.
                            spriteFxButtons.get(conflictingEffectButtonIndeces[i]).setChecked(false);
                        }
                    platformAPI.setFxComponentManager(SpriteFxBuilder.getInstance().addFx(effectType));
                    addFloatText(visibleEffectName, actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2, true);
                }
                else {
                    // Also reached when another effect's listener unchecks this button as a
                    // conflict.
                    platformAPI.setFxComponentManager(SpriteFxBuilder.getInstance().removeFx(effectType));
                }
            }
        });
        //Non-touchable overlay image drawn on top of the toggle button
        button = new Button( new TextureRegionDrawable(new TextureRegion(drawableSpriteTexture)));
        button.setSize(buttonWidth, buttonHeight);
        stage.addActor(button);
        spriteFxButtons.add(button);
        button.setPosition(buttonX, buttonY);
        // The overlay is added later and so is drawn above the toggle. With touch disabled, hits
        // pass through it to the toggle below.
        button.setTouchable(Touchable.disabled);
        // Moves to the next column for the next effect in the same row.
        buttonX += buttonWidth;
    }

    void removeSpriteFxMixer() {
        if (spriteFxButton != null) spriteFxButton.setChecked(false);
        if (spriteFxButtons != null)
            for (int i = 0; i < spriteFxButtons.size; i++) {
                // Only hides the buttons. Checked effects stay checked and stay applied.
                spriteFxButtons.get(i).setVisible(false);
            }
    }
}
