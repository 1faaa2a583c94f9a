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

/** The main menu screen. */
public class MainMenuScreen extends InputAdapter implements Screen, ConfigChangeListener {
    private static final String TAG;
    
    PlatformAPI platformAPI;
    AssetManager assetManager;

    /**
     * Each effect adds two entries in order: the touchable button at an even index, then its
     * overlay at the next odd index. Both arrays stay in that pairing.
     */
    Array<Button> faceFxButtons, countryFxButtons;
    Button faceFxMixerButton, countryFxButton;
    Slider effectSlider1, effectSlider2;

    float buttonX, buttonY, buttonWidth, buttonHeight;
    String effectControlName1, effectControlName2;
    Label sliderLabel1, sliderLabel2;
    /**
     * Split point between the warp group and the other face effects. It is compared with
     * faceFxButtons indexes, so it counts entries, and each effect takes two.
     */
    int numWarpEffects;

    private Stage stage;

    void addFaceFxButton(final String effectName, final String visibleEffectName, Texture upTexture, Texture checkedTexture, Texture overlayTexture,
                         final String[] controls, final float[] defaultControlValues) {
        // The checked texture serves as both the pressed and the checked image.
        Button button = new Button(new TextureRegionDrawable(new TextureRegion(upTexture)),
                new TextureRegionDrawable(new TextureRegion(checkedTexture)),
                new TextureRegionDrawable(new TextureRegion(checkedTexture)));

        button.setSize(buttonWidth, buttonHeight);
        stage.addActor(button);
        faceFxButtons.add(button);
        button.setPosition(buttonX, buttonY);
        button.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                Button eventActor = (Button) actor;
                int otherButtonIndex, numOtherButtons;
                // Buttons within one face group are exclusive. Unchecking a sibling below fires
                // its own ChangeListener, so that sibling's OES symbol is undefined.
                if (eventActor.isChecked()) {
                    // Uncheck the other buttons of the same group (warp effects or the rest)
                    if (faceFxButtons.indexOf(eventActor, true) < numWarpEffects) {
                        otherButtonIndex = 0;
                        numOtherButtons = numWarpEffects;
                    } else {
                        otherButtonIndex = numWarpEffects;
                        numOtherButtons = faceFxButtons.size - numWarpEffects;
                    }
                    // The range also covers overlay entries. Unchecking them leaves their single
                    // image unchanged.
                    for (int i = otherButtonIndex; i < otherButtonIndex + numOtherButtons; i++) {
                        Button button = faceFxButtons.get(i);
                        if (button != eventActor) {
                            button.setChecked(false);
                        }
                    }

                    if (controls != null) {
                        if (controls.length > 0) {
                            effectControlName1 = controls[0];
                            // defaultControlValues must hold at least as many values as the
                            // controls used here. Only the first two controls are read.
                            effectSlider1.setValue(defaultControlValues[0]);
                            effectSlider1.setVisible(true);
                            sliderLabel1.setText(effectControlName1);
                            sliderLabel1.setVisible(true);

                            // Picking an effect with controls hides every face mixer entry,
                            // including the button just checked, and unchecks the mixer toggle.
                            removeFaceFxMixer();
                            platformAPI.defineOESShaderControl(effectControlName1, defaultControlValues[0]);
                        }
                        if (controls.length > 1) {
                            effectControlName2 = controls[1];
                            effectSlider2.setValue(defaultControlValues[1]);
                            effectSlider2.setVisible(true);
                            sliderLabel2.setText(effectControlName2);
                            sliderLabel2.setVisible(true);

                            platformAPI.defineOESShaderControl(effectControlName2, defaultControlValues[1]);
                        }
                    }

                    platformAPI.defineOESShaderSymbol(effectName);
                    // The float text is centered on the pressed button.
                    addFloatText(visibleEffectName, actor.getX() + actor.getWidth() / 2f, actor.getY() + actor.getHeight() / 2f, true);
                } else {
                    platformAPI.undefineOESShaderSymbol(effectName);
                }
            }
        });

        // Non-touchable overlay image drawn over the button
        button = new Button(new TextureRegionDrawable(new TextureRegion(overlayTexture)));

        button.setSize(buttonWidth, buttonHeight);
        stage.addActor(button);
        faceFxButtons.add(button);
        button.setPosition(buttonX, buttonY);
        button.setTouchable(Touchable.disabled);

        // Moves the cursor one button width to the right. Callers reset buttonX and buttonY to
        // start a new row.
        buttonX += buttonWidth;
    }

    void removeFaceFxMixer() {
        if (faceFxMixerButton != null) {
            faceFxMixerButton.setChecked(false);
        }
        if (faceFxButtons != null) {
            for (int i = 0; i < faceFxButtons.size; i++) {
                faceFxButtons.get(i).setVisible(false);
            }
        }
    }

    /**
     * The first call builds the grid. Later calls only show the existing buttons again, so their
     * checked state and shader symbols carry over.
     */
    void addCountryFxMixer() {
        removeSliders();
        if (countryFxButtons != null) {
            for (int i = 0; i < countryFxButtons.size; i++) {
                countryFxButtons.get(i).setVisible(true);
                countryFxButtons.get(i).invalidate();
            }
        } else {
            countryFxButtons = new Array<>();

            buttonX = countryFxButton.getX() + countryFxButton.getWidth();
            // Three rows of five start one button to the right of the toggle. They sit 2, 1 and 0
            // heights above it: with y=100 and height 50, the rows are at 200, 150 and 100.
            buttonY = countryFxButton.getY() + countryFxButton.getHeight() * 2f;
            buttonWidth = countryFxButton.getWidth();
            buttonHeight = countryFxButton.getHeight();

            addCountryFxButton("BRAZIL1", "Brazil", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-brazil.png", Texture.class));
            addCountryFxButton("BRAZIL2", "Brazil poster ", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-brazilposter.png", Texture.class));
            addCountryFxButton("BRAZIL3", "Brazil animated poster", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-brazilanimatedposter.png", Texture.class));
            addCountryFxButton("BRAZIL4", "Brazil glitch", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-brazilglitch.png", Texture.class));
            addCountryFxButton("BRAZIL5", "Brazil stripes", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-brazilstripes.png", Texture.class));

            buttonX = countryFxButton.getX() + countryFxButton.getWidth();
            buttonY -= countryFxButton.getHeight();

            addCountryFxButton("INDIA1", "India", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-india.png", Texture.class));
            addCountryFxButton("INDIA2", "India poster ", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-indiaposter.png", Texture.class));
            addCountryFxButton("INDIA3", "India animated poster", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-indiaanimatedposter.png", Texture.class));
            addCountryFxButton("INDIA4", "India glitch", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-indiaglitch.png", Texture.class));
            addCountryFxButton("INDIA5", "India ovals", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-indiaovals.png", Texture.class));

            buttonX = countryFxButton.getX() + countryFxButton.getWidth();
            buttonY -= countryFxButton.getHeight();

            addCountryFxButton("USA1", "USA", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-usa.png", Texture.class));
            addCountryFxButton("USA2", "USA poster ", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-usaposter.png", Texture.class));
            addCountryFxButton("USA3", "USA animated poster", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-usaanimatedposter.png", Texture.class));
            addCountryFxButton("USA4", "USA glitch", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-usaglitch.png", Texture.class));
            addCountryFxButton("USA5", "USA ovals", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-usaovals.png", Texture.class));

        }
    }

    void repositionCountryFxMixer() {
        // The toggle sits a quarter width from the left edge and 3.75 heights below the top. With
        // stage height 800 and button height 80, y = 800 - 60 - 240 = 500.
        countryFxButton.setPosition(countryFxButton.getWidth() / 4f, stage.getHeight() - countryFxButton.getHeight() / 4f * 3f - countryFxButton.getHeight() * 3);
        Gdx.app.debug(TAG, "stage height: " + stage.getHeight());
        if (countryFxButtons == null) {
            return;
        }
        buttonX = countryFxButton.getX() + countryFxButton.getWidth();
        buttonY = countryFxButton.getY() + countryFxButton.getHeight() * 2f;

        buttonWidth = countryFxButton.getWidth();
        buttonHeight = countryFxButton.getHeight();

        // Buttons come in pairs (button, overlay); start a new row when the old row changes
        float curButtonY = countryFxButtons.get(0).getY();
        for (int i = 0; i < countryFxButtons.size; i += 2) {
            Button button = countryFxButtons.get(i);
            // Rows are detected from each button's previous Y. This check and the update of
            // curButtonY must read Y before setPosition below overwrites it.
            if (button.getY() != curButtonY) {
                buttonX = countryFxButton.getX() + countryFxButton.getWidth();
                buttonY -= countryFxButton.getHeight();
                curButtonY = button.getY();
            }
            button.setPosition(buttonX, buttonY);
            // The overlay follows its button so the pair stays stacked.
            countryFxButtons.get(i + 1).setPosition(buttonX, buttonY);
            buttonX += buttonWidth;
        }
    }

    void addCountryFxButton(final String effectName, final String visibleEffectName, Texture upTexture, Texture checkedTexture, Texture overlayTexture) {
        Button button = new Button(new TextureRegionDrawable(new TextureRegion(upTexture)),
                new TextureRegionDrawable(new TextureRegion(checkedTexture)),
                new TextureRegionDrawable(new TextureRegion(checkedTexture)));

        button.setSize(buttonWidth, buttonHeight);
        stage.addActor(button);
        countryFxButtons.add(button);
        button.setPosition(buttonX, buttonY);
        // Country effects are not exclusive. Several FBO symbols can be defined at the same time.
        button.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                Button eventActor = (Button) actor;
                if (eventActor.isChecked()) {

                    platformAPI.defineFBOShaderSymbol(effectName);
                    addFloatText(visibleEffectName, actor.getX() + actor.getWidth() / 2f, actor.getY() + actor.getHeight() / 2f, true);
                } else {

                    platformAPI.undefineFBOShaderSymbol(effectName);
                }
            }
        });

        // Non-touchable overlay image drawn over the button
        button = new Button(new TextureRegionDrawable(new TextureRegion(overlayTexture)));

        button.setSize(buttonWidth, buttonHeight);
        stage.addActor(button);
        countryFxButtons.add(button);
        button.setPosition(buttonX, buttonY);
        button.setTouchable(Touchable.disabled);

        buttonX += buttonWidth;
    }

    /**
     * Only hides the buttons. Country effect buttons stay checked, so their FBO symbols stay
     * defined until unchecked.
     */
    void removeCountryFxMixer() {
        if (countryFxButton != null) {
            countryFxButton.setChecked(false);
        }
        if (countryFxButtons != null) {
            for (int i = 0; i < countryFxButtons.size; i++) {
                countryFxButtons.get(i).setVisible(false);
            }
        }
    }
    
}
