package com.drabelia.videofaceblender;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

/**
 * Lays out the shader and face effect mixers as grids of toggle buttons on a scene2d Stage.
 * Toggling a button defines or undefines a shader symbol through platformAPI.
 */
public class MainMenuScreen extends InputAdapter implements Screen, ConfigChangeListener {
    private static final String TAG;

    private Stage stage;
    float buttonX, buttonY;
    float buttonWidth, buttonHeight;

    Slider effectSlider1, effectSlider2;
    String effectControlName1, effectControlName2;
    Label sliderLabel1, sliderLabel2;

    Array<Button> shaderButtons;
    Button gfxButton;
    PlatformAPI platformAPI;

    void repositionShaderMixer() {
        // Top-left corner with a quarter-height margin. With height 100 and stage height 1000: x =
        // 25, y = 1000 - 25 - 100 = 875.
        gfxButton.setPosition(gfxButton.getWidth()/4, stage.getHeight() - gfxButton.getHeight() / 4-gfxButton.getHeight());
        Gdx.app.debug(TAG, "stage height: " + stage.getHeight());
        // Before any shader button exists, only the gfx button itself is moved.
        if (shaderButtons == null) {
            return;
        }
        // The grid starts right of the gfx button on its own row. Width and height are taken from
        // it so that all mixer buttons are the same size.
        buttonX = gfxButton.getX() + gfxButton.getWidth();
        buttonY = gfxButton.getY();
        buttonWidth = gfxButton.getWidth();
        buttonHeight = gfxButton.getHeight();

        float row = shaderButtons.get(0).getY();
        // Entries come in pairs: the toggle button at an even index and its symbol overlay right
        // after it, so the loop steps by 2 and moves both to one grid slot. The list must not be
        // empty here, since get(0) has no guard.
        for (int i = 0; i < shaderButtons.size; i += 2) {
            Button b = shaderButtons.get(i);
            // A new row is detected when a button's old Y differs from the previous one's. The
            // exact float compare works because every button in a row was placed with the same
            // buttonY.
            if (b.getY() != row) {
                // switch to next row
                buttonX = gfxButton.getX() + gfxButton.getWidth();
                buttonY -= gfxButton.getHeight();
                row = b.getY();
            }
            b.setPosition(buttonX, buttonY);
            shaderButtons.get(i + 1).setPosition(buttonX, buttonY);
            buttonX += buttonWidth;
        }
    }

    // conflictingEffectButtonIndeces: an array of indeces of shader buttons that must be untoggled once the current shader buttons is toggled
    void addShaderButton(final String effectName, final String visibleEffectName, Texture up, Texture down, Texture symbol, final String[] controls, final float[] defaultControlValues, final int[] conflictingEffectButtonIndeces) {
        // The checked drawable reuses the down texture, so a toggled-on effect looks the same as a
        // pressed one.
        Button button = new Button(new TextureRegionDrawable(new TextureRegion(up)), new TextureRegionDrawable(new TextureRegion(down)), new TextureRegionDrawable(new TextureRegion(down)));
        button.setSize(buttonWidth, buttonHeight);
        stage.addActor(button);
        shaderButtons.add(button);
        button.setPosition(buttonX, buttonY);
        button.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                if (((Button)actor).isChecked()) {
                    if (conflictingEffectButtonIndeces != null) {
                        for (int i = 0; i < conflictingEffectButtonIndeces.length; i++) {
                            // These indices point into shaderButtons, which holds overlays too, so
                            // the toggle of the n-th added effect is at index 2n.
                            // setChecked(false) fires this listener on the other button, which
                            // then undefines its symbol.
                            shaderButtons.get(conflictingEffectButtonIndeces[i]).setChecked(false);
                        }
                    }

                    if (controls != null) {
                        if (controls.length > 0) {
                            effectControlName1 = controls[0];
                            // defaultControlValues must have at least as many entries as the
                            // controls used here. Only the first two controls get a slider; any
                            // more are ignored.
                            effectSlider1.setValue(defaultControlValues[0]);
                            effectSlider1.setVisible(true);
                            sliderLabel1.setText(effectControlName1);
                            sliderLabel1.setVisible(true);
                            // Only effects with at least one control hide the shader mixer buttons
                            // and uncheck gfxButton, before the control is defined on the platform
                            // side.
                            removeShaderMixer();
                            platformAPI.defineFBOShaderControl(effectControlName1, defaultControlValues[0]);
                        }
                        if (controls.length > 1) {
                            effectControlName2 = controls[1];
                            effectSlider2.setValue(defaultControlValues[1]);
                            effectSlider2.setVisible(true);
                            sliderLabel2.setText(effectControlName2);
                            sliderLabel2.setVisible(true);
                            platformAPI.defineFBOShaderControl(effectControlName2, defaultControlValues[1]);
                        }
                    }

                    // The symbol is defined only after the controls, so the platform already has
                    // the control values when the effect turns on.
                    platformAPI.defineFBOShaderSymbol(effectName);
                    addFloatText(visibleEffectName, actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2, true);
                } else {
                    // Unchecking, including via a conflicting button, only undefines the symbol.
                    // Sliders and control values are left as they are.
                    platformAPI.undefineFBOShaderSymbol(effectName);
                }
            }
        });

        Button tmpBtn = new Button(new TextureRegionDrawable(new TextureRegion(symbol)));
        tmpBtn.setSize(buttonWidth, buttonHeight);
        stage.addActor(tmpBtn);
        shaderButtons.add(tmpBtn);
        tmpBtn.setPosition(buttonX, buttonY);
        // The overlay is added after the toggle at the same spot, so it draws on top. With touch
        // disabled, hit tests skip it and taps reach the toggle underneath.
        tmpBtn.setTouchable(Touchable.disabled);

        // A toggle and its overlay share one slot, so X moves only once per effect. The next
        // effect lands to the right of this one on the same row.
        buttonX += buttonWidth;
    }

    void removeShaderMixer() {
        // Both checks allow this to be called before the gfx button or the shader button list
        // exists. It hides toggles and overlays alike.
        if (gfxButton != null) {
            gfxButton.setChecked(false);
        }
        if (shaderButtons != null) {
            for (int i = 0; i < shaderButtons.size; i++) {
                shaderButtons.get(i).setVisible(false);
            }
        }
    }

    AssetManager assetManager;
    Button faceFxMixerButton;
    Array<Button> faceFxButtons;
    int numWarpEffects;

    void addFaceFxMixer() {
        removeSliders();
        // Buttons are built only on the first call. Later calls just show the existing ones again
        // and invalidate them for layout.
        if (faceFxButtons != null) {
            for (int i = 0; i < faceFxButtons.size; i++) {
                faceFxButtons.get(i).setVisible(true);
                faceFxButtons.get(i).invalidate();
            }
        } else {
            faceFxButtons = new Array<Button>();
            buttonX = faceFxMixerButton.getX() + faceFxMixerButton.getWidth();
            buttonY = faceFxMixerButton.getY() + faceFxMixerButton.getHeight()*1;
            buttonWidth = faceFxMixerButton.getWidth();
            buttonHeight = faceFxMixerButton.getHeight();

            addFaceFxButton("BEAYTYEYES", "Beauty eyes", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-beautyeyes.png", Texture.class), null, null);
            addFaceFxButton("BIGEYES", "Big eyes", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-bigeyes.png", Texture.class), null, null);
            addFaceFxButton("HUGEEYES", "Huge eyes", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-hugeeyes.png", Texture.class), null, null);
            addFaceFxButton("INSANEEYES", "Insane eyes", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-insaneeyes.png", Texture.class), null, null);
            addFaceFxButton("BIGONE", "Big one", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-bigoneeye.png", Texture.class), null, null);
            addFaceFxButton("HUGEONE", "Huge one", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-hugeoneeye.png", Texture.class), null, null);

            // Each group of effects starts a new row. X goes back to just right of the mixer
            // button and Y drops by one button height.
            buttonX = faceFxMixerButton.getX() + faceFxMixerButton.getWidth();
            buttonY -= faceFxMixerButton.getHeight();

            addFaceFxButton("GLITCHEYES1", "Horizontal glitch", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-horizontalglitch.png", Texture.class), null, null);
            addFaceFxButton("GLITCHEYES2", "Vertical glitch", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-verticalglitch.png", Texture.class), null, null);
            addFaceFxButton("EXTRAEYES", "Extra eyes", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-extraeyes.png", Texture.class), null, null);
            addFaceFxButton("MULTIEYES", "14 eyes", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-14eyes.png", Texture.class), null, null);
            addFaceFxButton("INSECTEYES", "Insect eyes", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-insecteyes.png", Texture.class), null, null);

            buttonX = faceFxMixerButton.getX() + faceFxMixerButton.getWidth();
            buttonY -= faceFxMixerButton.getHeight();
            addFaceFxButton("BIGFAST", "Big fast", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-bigfasteyes.png", Texture.class), null, null);
            addFaceFxButton("INSANEFAST", "Insane fast", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-insanefasteyes.png", Texture.class), null, null);
            addFaceFxButton("BIGALTERNATE", "Big alternate", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-bigalternateeyes.png", Texture.class), null, null);
            addFaceFxButton("INSANEALTERNATE", "Insane alternate", assetManager.get("textures/button-faceshaderwarp.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-insanealternateeyes.png", Texture.class), null, null);

            // This is the list size once the warp rows are in, so entries at indices below it
            // belong to the warp effects and the rest to the color effects.
            numWarpEffects = faceFxButtons.size;

            buttonX = faceFxMixerButton.getX() + faceFxMixerButton.getWidth();
            buttonY -= faceFxMixerButton.getHeight();
            addFaceFxButton("BLACKEYES", "Black eyes", assetManager.get("textures/button-faceshadercolor.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-blackeyes.png", Texture.class), null, null);
            addFaceFxButton("BRIGHTEYES", "Bright eyes", assetManager.get("textures/button-faceshadercolor.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-brighteyes.png", Texture.class), null, null);
            addFaceFxButton("STRIPEDEYES", "Striped eyes", assetManager.get("textures/button-faceshadercolor.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-stripedeyes.png", Texture.class), null, null);
            addFaceFxButton("HUEDEYES", "Hued eyes", assetManager.get("textures/button-faceshadercolornew.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-huedeyes.png", Texture.class), new String[] {"EYE_HUE"}, new float[] {0.516f});
            addFaceFxButton("COVEREDEYES", "Covered eyes", assetManager.get("textures/button-faceshadercolornew.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-coveredeyes.png", Texture.class), new String[] {"COVER_HUE", "COVER_SATURATION"}, new float[] {0.08f, 0.f}); // cover_hue, cover_saturation

            buttonX = faceFxMixerButton.getX() + faceFxMixerButton.getWidth();
            buttonY -= faceFxMixerButton.getHeight();
            addFaceFxButton("RAINBOWEYES1", "Rainbow eyes 1", assetManager.get("textures/button-faceshadercolor.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-rainboweyes1.png", Texture.class), null, null);
            addFaceFxButton("RAINBOWEYES2", "Rainbow eyes 2", assetManager.get("textures/button-faceshadercolor.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-rainboweyes2.png", Texture.class), null, null);
            addFaceFxButton("RAINBOWEYES3", "Rainbow eyes 3", assetManager.get("textures/button-faceshadercolor.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-rainboweyes3.png", Texture.class), null, null);
            addFaceFxButton("RAINBOWEYES4", "Rainbow eyes 4", assetManager.get("textures/button-faceshadercolor.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-rainboweyes4.png", Texture.class), null, null);

            buttonX = faceFxMixerButton.getX() + faceFxMixerButton.getWidth();
            buttonY -= faceFxMixerButton.getHeight();
            addFaceFxButton("HUENOISEEYES1", "Hue noise", assetManager.get("textures/button-faceshadercolor.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-huenoiseeyes.png", Texture.class), null, null);
            addFaceFxButton("HUENOISEEYES2", "Blocks hue noise", assetManager.get("textures/button-faceshadercolor.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-hueextremenoiseeyes.png", Texture.class), null, null);
            addFaceFxButton("VALUENOISEEYES1", "Value noise", assetManager.get("textures/button-faceshadercolor.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-valuenoiseeyes.png", Texture.class), null, null);
            addFaceFxButton("VALUENOISEEYES2", "Extreme value noise", assetManager.get("textures/button-faceshadercolor.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-extremevaluenoiseeyes.png", Texture.class), null, null);
        }
    }

    void repositionFaceFxMixer() {
        // Precedence makes height / 4 * 2 equal half a height. With height 100 and stage height
        // 1000, y = 1000 - 50 - 200 = 750, one row below the gfx button's 875.
        faceFxMixerButton.setPosition(faceFxMixerButton.getWidth()/4, stage.getHeight() - faceFxMixerButton.getHeight() / 4*2-faceFxMixerButton.getHeight()*2);
        Gdx.app.debug(TAG, "stage height: " + stage.getHeight());
        // Before the face effect buttons are built, only the mixer button is moved.
        if (faceFxButtons == null) {
            return;
        }
        buttonX = faceFxMixerButton.getX() + faceFxMixerButton.getWidth();
        // The grid starts one row above the mixer button, matching where addFaceFxMixer began, so
        // the rebuilt rows line up with the original ones.
        buttonY = faceFxMixerButton.getY() + faceFxMixerButton.getHeight()*1;
        buttonWidth = faceFxMixerButton.getWidth();
        buttonHeight = faceFxMixerButton.getHeight();

        float row = faceFxButtons.get(0).getY();
        // Same pairing as in the shader mixer: an even index is the button to place and the next
        // index is its partner moved with it.
        for (int i = 0; i < faceFxButtons.size; i += 2) {
            Button b = faceFxButtons.get(i);
            if (b.getY() != row) {
                // switch to next row
                buttonX = faceFxMixerButton.getX() + faceFxMixerButton.getWidth();
                buttonY -= faceFxMixerButton.getHeight();
                row = b.getY();
            }
            b.setPosition(buttonX, buttonY);
            faceFxButtons.get(i + 1).setPosition(buttonX, buttonY);
            buttonX += buttonWidth;
        }
    }
}
