package com.drabelia.videofaceblender;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.drabelia.spritefx.SpriteFxBuilder;

/**
 * Main menu screen of the app
 */
public class MainMenuScreen extends InputAdapter implements Screen, ConfigChangeListener {

    // Logging
    private static final String TAG = MainMenuScreen.class.getSimpleName();

    int cameraDirection = 0;
    /**
     * Starts at 1 to match the name overlay installed in the constructor. The button cycles it
     * through 0 to 3.
     */
    int marketingOverlayType = 1;

    /**
     * These three flags are cleared together whenever the camera direction changes.
     */
    boolean previewValid = false;
    boolean cameraValid = false;
    boolean fbosValid = false;

    // Reference to main app
    final MainApp mainApp;
    PlatformAPI platformAPI;

    public boolean checkForVideoResults;
    Texture backgroundTexture;
    boolean leaveMainMenuScreenDelay;

    // Stage shared by all screens
    private Stage stage;

    Texture splashTexture;
    Texture kernelFxTexture;
    Texture noiseTexture;

    // Assets
    AssetManager assetManager;

    // Commonly used fonts
    BitmapFont smallFont;

    // Dev mode
    boolean devMode;

    // Skin
    Skin skin;

    // Text Layout
    GlyphLayout textLayout;

    //shared properties
    float scaleFactor;          //asset-set relative to screen
    float buttonSize;           //button abs size comparison

    //CatchAll
    Image catchAll;
    private Image btnDevmode;
    Image showButton;
    Image shareButton;

    //assets
    Texture progress;

    //ShapeRenderers
    ShapeRenderer shapeRenderer;

    //Buttons
    Button gfxButton;
    Button faceFxMixerButton;
    Button countryFxButton;
    Button spriteFxButton;
    Button liquidFxButton;
    Button selectcamButton;
    Button selectMarketingOverlayButton;

    Button recordButton;
    Button shutterButton;
    Button stopButton;

    Slider effectSlider1;
    Slider effectSlider2;
    String effectControlName1;
    String effectControlName2;

    Image settingsCatchAll;
    Table settingsTable;
    int    settingsMode;
    Image  settingsButton;

    /**
     * While true, camera switching, shutter and repeated record taps are ignored, and only stop
     * acts.
     */
    boolean recordingActive;
    long    recordingStartTimeNs;
    float   recordingTime;

    Image  playButton;

    /**
     * Builds all actors on the shared stage. Creation order sets draw and hit order, and later
     * actors lie above earlier ones.
     */
    public MainMenuScreen(final MainApp mainApp) {
        this.mainApp = mainApp;
        Gdx.app.log(TAG, "main menu constructor");
        checkForVideoResults = false;
        backgroundTexture = null;
        leaveMainMenuScreenDelay = false;

        // Obtain reference to stage used by main app (common for all screens)
        stage = mainApp.getStage();

        // Obtain reference to Assets used by main app (common for all screens)
        assetManager = mainApp.getCommonAssetManager();

        // Obtain reference to platform API
        platformAPI = mainApp.getPlatformAPI();

        // Load common fonts used by this screen
        smallFont = new BitmapFont();

        // Check if developer mode or not
        devMode = LocalStats.getInstance().getDeveloperMode();

        // Create new skin and load it
        skin = new Skin(Gdx.files.internal("data/uiskin.json"));

        // Create text layout
        textLayout = new GlyphLayout();

        //shared
        buttonSize = Gdx.graphics.getWidth()/5;
        // Must run before any setSize below, since every button size is multiplied by scaleFactor.
        calcScaleFactor();

        //fullscreen catchall below the other actors - closes sliders and mixers on touch
        catchAll = new Image();
        // Added first, so every later actor is hit-tested before it. Only touches that miss all
        // other actors reach this one.
        catchAll.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        catchAll.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                removeSliders ();
                removeShaderMixer();
                removeFaceFxMixer();
                removeCountryFxMixer();
                removeSpriteFxMixer();
                removeLiquidFxMixer();
                // Consumes the touch after closing whichever slider or mixer is open.
                return true;
            }
        });
        stage.addActor(catchAll);

        btnDevmode = new Image();
        btnDevmode.setSize(buttonSize,buttonSize);

        // Textures

        progress = assetManager.get("textures/progress.png", Texture.class);

        //Shape Renderers

        shapeRenderer = new ShapeRenderer();

        //gfx_button

        gfxButton = new Button(
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-gfx-off.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-gfx-on.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-gfx-on.png", Texture.class)))
        );
        gfxButton.setSize(gfxButton.getWidth()*scaleFactor, gfxButton.getHeight()*scaleFactor);
        stage.addActor(gfxButton);
        // Each left-column button sits a quarter of its height below the one above, so the n-th
        // button's y is stage height minus n times 1.25 of its height. With height 100 on a 1920
        // stage the five buttons land at 1795, 1670, 1545, 1420 and 1295. The spacing only holds
        // while all five scaled textures are the same height.
        gfxButton.setPosition(gfxButton.getWidth()/4f,
                stage.getHeight()-gfxButton.getHeight()/4f-gfxButton.getHeight());
        gfxButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Checking one mixer button closes the other four mixers, so only one mixer panel
                // is shown at a time.
                if (((Button)actor).isChecked()) {
                    removeFaceFxMixer();
                    removeCountryFxMixer();
                    removeSpriteFxMixer();
                    removeLiquidFxMixer();
                    addShaderMixer();
                }
                else {
                    removeShaderMixer();
                }
            }
        });
        //facefxmixer_button
        faceFxMixerButton = new Button(
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-facefxmixer-off.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-facefxmixer-on.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-facefxmixer-on.png", Texture.class)))
        );
        faceFxMixerButton.setSize(faceFxMixerButton.getWidth()*scaleFactor, faceFxMixerButton.getHeight()*scaleFactor);
        stage.addActor(faceFxMixerButton);

        faceFxMixerButton.setPosition(faceFxMixerButton.getWidth()/4f,
                stage.getHeight()-faceFxMixerButton.getHeight()/4f*2-faceFxMixerButton.getHeight()*2);

        faceFxMixerButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                if (((Button)actor).isChecked()) {
                    removeShaderMixer();
                    removeCountryFxMixer();
                    removeSpriteFxMixer();
                    removeLiquidFxMixer();
                    addFaceFxMixer();
                }
                else {
                    removeFaceFxMixer();
                }
            }
        });

        //countryfxmixer_button
        countryFxButton = new Button(
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-countryfxmixer-off.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-countryfxmixer-on.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-countryfxmixer-on.png", Texture.class)))
        );
        countryFxButton.setSize(countryFxButton.getWidth()*scaleFactor, countryFxButton.getHeight()*scaleFactor);
        stage.addActor(countryFxButton);
        countryFxButton.setPosition(countryFxButton.getWidth()/4f,
                stage.getHeight()-countryFxButton.getHeight()/4f*3-countryFxButton.getHeight()*3);
        countryFxButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                if (((Button)actor).isChecked()) {
                    removeShaderMixer();
                    removeFaceFxMixer();
                    removeSpriteFxMixer();
                    removeLiquidFxMixer();
                    addCountryFxMixer();
                }
                else {
                    removeCountryFxMixer();
                }
            }
        });

        //spritefxmixer_button
        spriteFxButton = new Button(
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-spritefxmixer-off.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-spritefxmixer-on.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-spritefxmixer-on.png", Texture.class)))
        );
        spriteFxButton.setSize(spriteFxButton.getWidth()*scaleFactor, spriteFxButton.getHeight()*scaleFactor);
        stage.addActor(spriteFxButton);

        spriteFxButton.setPosition(spriteFxButton.getWidth()/4f,
                stage.getHeight()-spriteFxButton.getHeight()/4f*4-spriteFxButton.getHeight()*4);
        spriteFxButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                if (((Button)actor).isChecked()) {
                    removeShaderMixer();
                    removeFaceFxMixer();
                    removeCountryFxMixer();
                    removeLiquidFxMixer();
                    addSpriteFxMixer();
                }
                else {
                    removeSpriteFxMixer();
                }
            }
        });

        liquidFxButton = new Button(
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-flowfxmixer-off.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-flowfxmixer-on.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-flowfxmixer-on.png", Texture.class)))
        );
        liquidFxButton.setSize(liquidFxButton.getWidth()*scaleFactor, liquidFxButton.getHeight()*scaleFactor);
        stage.addActor(liquidFxButton);
        liquidFxButton.setPosition(liquidFxButton.getWidth()/4f,
                stage.getHeight()-liquidFxButton.getHeight()/4f*5-liquidFxButton.getHeight()*5);
        liquidFxButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                if (((Button)actor).isChecked()) {
                    removeShaderMixer();
                    removeFaceFxMixer();
                    removeCountryFxMixer();
                    removeSpriteFxMixer();
                    addLiquidFxMixer();
                }
                else {
                    removeLiquidFxMixer();
                }
            }
        });


        //selectcam_button
        selectcamButton = new Button(
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-selectcam.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-selectcam.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-selectcam.png", Texture.class)))
        );
        selectcamButton.setSize(selectcamButton.getWidth()*scaleFactor, selectcamButton.getHeight()*scaleFactor);
        stage.addActor(selectcamButton);
        // Right column mirrors the left: x is stage width minus 1.25 button widths.
        selectcamButton.setPosition(stage.getWidth()-selectcamButton.getWidth()/4f-selectcamButton.getWidth(),
                stage.getHeight()-selectcamButton.getHeight()/4f-selectcamButton.getHeight());
        selectcamButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "Selectcam button touchdown");
                // Camera switching is ignored while recording. Otherwise it flips between 0 and 1,
                // the only two values cameraDirection takes.
                if (!recordingActive) {
                    if (cameraDirection == 0) {
                        cameraDirection = 1;
                    } else {
                        cameraDirection = 0;
                    }

                    // Release preview and camera
                    platformAPI.disposePreview();
                    platformAPI.disposeCamera();
                    // Preview, camera and FBOs are all marked invalid together right after the
                    // preview and camera are released.
                    previewValid = false;
                    cameraValid = false;
                    fbosValid = false;
                }
                return true;
            }
        });

        //selectMarketingOverlay_button
        selectMarketingOverlayButton = new Button(
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-vfb.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-vfb.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-vfb.png", Texture.class)))
        );
        selectMarketingOverlayButton.setSize(selectMarketingOverlayButton.getWidth()*scaleFactor, selectMarketingOverlayButton.getHeight()*scaleFactor);
        stage.addActor(selectMarketingOverlayButton);
        selectMarketingOverlayButton.setPosition(stage.getWidth()-selectMarketingOverlayButton.getWidth()/4f-selectMarketingOverlayButton.getWidth(),
                stage.getHeight()-selectMarketingOverlayButton.getHeight()/4f*2-selectMarketingOverlayButton.getHeight()*2);
        // SpriteFxBuilder is a shared instance, so overlays left from an earlier screen are
        // cleared first. This leaves exactly one overlay, the one matching marketingOverlayType 1.
        SpriteFxBuilder.getInstance().removeAllFxOverlay();

        platformAPI.setFxOverlayComponentManager(SpriteFxBuilder.getInstance().addFxOverlay(SpriteFxBuilder.Effect.OVERLAY_VFB_NAME));


        selectMarketingOverlayButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "SelectMarketingOverlayButton button touchdown");
                // Cycle through overlay types: none -> name -> big -> huge -> none
                switch (marketingOverlayType) {
                    case 0:
                        marketingOverlayType = 1;
                        // Every non-empty state removes the previous overlay before adding its
                        // own, so overlays never stack.
                        SpriteFxBuilder.getInstance().removeAllFxOverlay();
                        platformAPI.setFxOverlayComponentManager(SpriteFxBuilder.getInstance().addFxOverlay(SpriteFxBuilder.Effect.OVERLAY_VFB_NAME));
                        // The label is centred on the overlay button.
                        addFloatText("Name Overlay", selectMarketingOverlayButton.getX() + selectMarketingOverlayButton.getWidth()/2f, selectMarketingOverlayButton.getY() + selectMarketingOverlayButton.getHeight()/2f, true);
                        break;
                    case 1:
                        marketingOverlayType = 2;
                        SpriteFxBuilder.getInstance().removeAllFxOverlay();
                        platformAPI.setFxOverlayComponentManager(SpriteFxBuilder.getInstance().addFxOverlay(SpriteFxBuilder.Effect.OVERLAY_VFB_BIG));
                        addFloatText("Big Overlay", selectMarketingOverlayButton.getX() + selectMarketingOverlayButton.getWidth()/2f, selectMarketingOverlayButton.getY() + selectMarketingOverlayButton.getHeight()/2f, true);
                        break;
                    case 2:
                        marketingOverlayType = 3;
                        SpriteFxBuilder.getInstance().removeAllFxOverlay();
                        platformAPI.setFxOverlayComponentManager(SpriteFxBuilder.getInstance().addFxOverlay(SpriteFxBuilder.Effect.OVERLAY_VFB_HUGE));
                        addFloatText("Huge Overlay", selectMarketingOverlayButton.getX() + selectMarketingOverlayButton.getWidth()/2f, selectMarketingOverlayButton.getY() + selectMarketingOverlayButton.getHeight()/2f, true);
                        break;
                    case 3:
                        marketingOverlayType = 0;
                        // In the "no overlay" state the platform receives whatever
                        // removeAllFxOverlay returns instead of a newly added overlay.
                        platformAPI.setFxOverlayComponentManager(SpriteFxBuilder.getInstance().removeAllFxOverlay());
                        addFloatText("No Overlay", selectMarketingOverlayButton.getX() + selectMarketingOverlayButton.getWidth()/2f, selectMarketingOverlayButton.getY() + selectMarketingOverlayButton.getHeight()/2f, true);
                        break;
                }
                return true;
            }
        });

        //record_button
        recordButton = new Button(
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-record.png", Texture.class)))
        );
        recordButton.setSize(recordButton.getWidth()*scaleFactor, recordButton.getHeight()*scaleFactor);
        stage.addActor(recordButton);
        recordButton.setVisible(false);
        // Record and shutter straddle the screen centre with a gap of 0.3 button widths. With
        // width 200 on a 1080-wide screen, record spans 310 to 510 and shutter spans 570 to 770.
        // getWidth()/2 is integer division, so an odd width rounds down.
        recordButton.setPosition(Gdx.graphics.getWidth()/2-recordButton.getWidth()*1.15f,
                recordButton.getHeight()*0.3f);
        recordButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "Record button touchdown");
                // The guard makes repeated taps during a recording do nothing. The start time is
                // taken right after startRecording so recording time is measured from that call.
                if (!recordingActive) {
                    recordingTime = 0;
                    platformAPI.startRecording();
                    recordingStartTimeNs = System.nanoTime();
                    recordingActive = true;
                    recordButton.setVisible(false);

                    stopButton.setVisible(true);
                    stopButton.invalidate();

                    // Controls that would change camera or overlay are hidden for the length of
                    // the recording, along with shutter.
                    shutterButton.setVisible(false);
                    selectcamButton.setVisible(false);
                    selectMarketingOverlayButton.setVisible(false);

                    // Result buttons from an earlier photo are removed when a new recording
                    // starts.
                    if (playButton != null) playButton.remove();
                    if (showButton != null) showButton.remove();
                    if (shareButton != null) shareButton.remove();
                }
                return true;
            }
        });

        //shutter_button
        shutterButton = new Button(
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-shutter.png", Texture.class)))
        );
        shutterButton.setSize(shutterButton.getWidth()*scaleFactor,
                shutterButton.getHeight()*scaleFactor);
        stage.addActor(shutterButton);
        shutterButton.setVisible(false);
        shutterButton.setPosition(Gdx.graphics.getWidth()/2+shutterButton.getWidth()*0.15f,
                shutterButton.getHeight()*0.3f);
        shutterButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "Shutter button touchdown");
                if (!recordingActive) {

                    //save current frame to gallery
                    platformAPI.saveFrame();
                    LocalStats.getInstance().submitPhotoSave();
                    addFloatText("saved to gallery",shutterButton.getX()+shutterButton.getWidth()/2f, shutterButton.getY() + shutterButton.getHeight(), true);

                    // Buttons from the previous photo are removed before new ones are created, so
                    // repeated shots never stack duplicate actors on the stage.
                    if (playButton != null) playButton.remove();
                    if (showButton != null) showButton.remove();
                    if (shareButton != null) shareButton.remove();

                    showButton = new Image(
                            new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-show.png", Texture.class)))
                    );
                    showButton.setSize(showButton.getWidth()*scaleFactor, showButton.getHeight()*scaleFactor);
                    stage.addActor(showButton);
                    showButton.setVisible(true);
                    showButton.setPosition(showButton.getWidth()/4f,
                            showButton.getHeight()/4f);
                    showButton.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            String lastFrame = platformAPI.getLastFrameSavedToGallery();
                            // Nothing happens when no frame has been recorded as saved.
                            if (lastFrame != null) platformAPI.showFrame(lastFrame);

                            return true;
                        }
                    });
                    // Scaling pivots on the centre so the pulse grows in place rather than from
                    // the bottom-left corner. Two rounds of 0.1s up to 1.25 and 0.3s back last
                    // 0.8s, which is why the share button's pulse is delayed 0.8s to start right
                    // after this one ends.
                    showButton.setOrigin(showButton.getWidth() / 2, showButton.getHeight() / 2);
                    showButton.addAction(
                            Actions.repeat(2,
                                    Actions.sequence(
                                            Actions.scaleTo(1.25f, 1.25f,0.1f),
                                            Actions.scaleTo(1f, 1f,0.3f))));

                    shareButton = new Image(
                            new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-share.png", Texture.class)))
                    );
                    shareButton.setSize(shareButton.getWidth()*scaleFactor, shareButton.getHeight()*scaleFactor);
                    stage.addActor(shareButton);
                    shareButton.setVisible(true);
                    // Show spans 0.25h to 1.25h and share starts at 1.5h, leaving a quarter-height
                    // gap. With h 100 they span 25 to 125 and 150 to 250.
                    shareButton.setPosition(shareButton.getWidth()/4f,
                            shareButton.getHeight()*1.5f);
                    shareButton.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            String lastFrame = platformAPI.getLastFrameSavedToGallery();

                            if (lastFrame != null) platformAPI.shareFrame(lastFrame);
                            return true;
                        }
                    });
                    shareButton.setOrigin(shareButton.getWidth() / 2, shareButton.getHeight() / 2);
                    shareButton.addAction(Actions.sequence(
                            Actions.delay(0.8f),
                            Actions.repeat(2,
                                    Actions.sequence(
                                            Actions.scaleTo(1.25f, 1.25f, 0.1f),
                                            Actions.scaleTo(1f, 1f, 0.3f)))));
                }
                return true;
            }
        });

        //stop_button
        stopButton = new Button(
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-stop.png", Texture.class)))
        );
        stopButton.setSize(stopButton.getWidth()*scaleFactor, stopButton.getHeight()*scaleFactor);
        stage.addActor(stopButton);
        stopButton.setVisible(false);
        // Centred horizontally and placed on the record button's baseline, which matches only
        // while both textures share a height.
        stopButton.setPosition(Gdx.graphics.getWidth()/2-stopButton.getWidth()/2,
                recordButton.getHeight()*0.3f);
        stopButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "StopButton touchdown");
                if (recordingActive) {
                    stopRecording();
                }
                return true;
            }
        });

        // Slider style
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle(
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/slider-bgr.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/slider-knob.png", Texture.class))));

        // Effect sliders
        effectSlider1 = new Slider(0f,1f,0.01f,false, sliderStyle);
        // Width leaves three button widths free and the x below centres it. On a 1080-wide screen
        // with 100-wide buttons the slider is 780 wide starting at 150. Both sliders run 0 to 1 in
        // steps of 0.01.
        effectSlider1.setSize((Gdx.graphics.getWidth() - gfxButton.getWidth()*3),gfxButton.getHeight());
        effectSlider1.setVisible(false);
        // Slider height equals the gfx button height h, so slider 1 sits at screen height minus
        // 2.5h and slider 2 at minus 5h. With h 100 on 1920 that gives 1670 and 1420.
        effectSlider1.setPosition(Gdx.graphics.getWidth()/2 - effectSlider1.getWidth()/2, Gdx.graphics.getHeight() - effectSlider1.getHeight()*2f - gfxButton.getHeight()*2f/4f);
        effectSlider1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Every slider change is forwarded right away under the control name currently
                // held in effectControlName1.
                platformAPI.defineFBOShaderControl(effectControlName1, ((Slider) actor).getValue());
            }
        });
        stage.addActor(effectSlider1);

        effectSlider2 = new Slider(0f,1f,0.01f,false, sliderStyle);
        effectSlider2.setSize((Gdx.graphics.getWidth() - gfxButton.getWidth()*3),gfxButton.getHeight());
        effectSlider2.setVisible(false);
        effectSlider2.setPosition(Gdx.graphics.getWidth()/2 - effectSlider2.getWidth()/2, Gdx.graphics.getHeight() - effectSlider2.getHeight()*4f - gfxButton.getHeight()*4f/4f);
        effectSlider2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                platformAPI.defineFBOShaderControl(effectControlName2, ((Slider) actor).getValue());
            }
        });
        stage.addActor(effectSlider2);

        //settings catch-all, swallows touches behind the settings table
        settingsCatchAll = new Image(new TextureRegionDrawable(new TextureRegion( assetManager.get("textures/blank.png", Texture.class))));
        // Color(int) reads a packed RGBA8888 value, so 128 fills only the alpha byte: black at
        // about half opacity tinting the blank texture. The table's 192 works the same way at
        // about three quarters opacity.
        settingsCatchAll.setColor(new Color(128));
        settingsCatchAll.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        settingsCatchAll.setPosition(0, 0);
        // Returning true swallows touches so the buttons underneath stay inert while settings are
        // shown. Added after the buttons, it is hit-tested before them.
        settingsCatchAll.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "settingsCatchAll touchDown");
                return true;
            }
        });
        settingsCatchAll.setVisible(false);
        stage.addActor(settingsCatchAll);

        //settings_table
        settingsTable = new Table(); //table for menu buttons
        settingsTable.setBackground(new TextureRegionDrawable(new TextureRegion( assetManager.get("textures/blank.png", Texture.class))));
        settingsTable.setColor(new Color(192));
        settingsTable.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Starts one full screen height below the visible area, hidden.
        settingsTable.setPosition(0, -Gdx.graphics.getHeight());
        settingsTable.setVisible(false);
        settingsTable.setTouchable(Touchable.enabled);
        settingsTable.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "settingsTable touchDown");
                // Any touch on the table closes the settings.
                closeSettings(true);
                return true;
            }
        });
        // Added after settingsCatchAll so the table lies above it.
        stage.addActor(settingsTable);
        settingsMode = 0;

        //settings_button
        settingsButton = new Image(
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-menu.png", Texture.class)))
        );
        settingsButton.setSize(settingsButton.getWidth()*scaleFactor, settingsButton.getHeight()*scaleFactor);
        // Added after the table and catch-all, so it stays on top of them and still receives
        // touches.
        stage.addActor(settingsButton);
        settingsButton.setVisible(true);
        settingsButton.setPosition(Gdx.graphics.getWidth()-settingsButton.getWidth()-settingsButton.getWidth()/4f,
                settingsButton.getHeight()/4f);
        settingsButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                openSettings();
                return true;
            }
        });


        splashTexture = assetManager.get("textures/splash.png", Texture.class);
        kernelFxTexture = assetManager.get("textures/kernel256.png", Texture.class);
        noiseTexture = assetManager.get("textures/noise.png", Texture.class);

        // Registered last, once every field this constructor sets up has been assigned.
        platformAPI.setConfigChangeListener(this);
    }
}
