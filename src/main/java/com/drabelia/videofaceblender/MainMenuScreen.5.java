package com.drabelia.videofaceblender;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

public class MainMenuScreen extends InputAdapter implements Screen, ConfigChangeListener {
    private static final String TAG;

    PlatformAPI platformAPI;


    float previewStartDelay = 0.5f;

    final MainApp mainApp;

    int cameraDirection = 0;
    boolean previewValid = false;
    boolean cameraValid = false;
    boolean fbosValid = false;
    boolean enableRecordButton;
    float   enableRecordButtonDelay;
    boolean recordingActive;

    volatile int screenRotationDegrees;
    volatile FrameBuffer libgdxFbo;
    volatile FrameBuffer libgdxFbo2;

    int settingsMode;
    float settingsY;

    private Stage stage;
    Skin skin;

    Button faceFxMixerButton;
    Button gfxButton;
    Button countryFxButton;
    Button spriteFxButton;
    Button recordButton;
    Button shutterButton;
    Button stopButton;
    Button selectcamButton;
    Button selectMarketingOverlayButton;

    Slider effectSlider1;
    Slider effectSlider2;

    Image playButton;
    Image settingsButton;

    Image catchAll;

    Button startCallForActionButton;
    Label startCallForActionLabel;


    Texture kernelFxTexture;
    Texture noiseTexture;

    boolean drawScroller;
    SpriteBatch batch;
    OrthographicCamera openGLCam;
    ShapeRenderer shapeRenderer;

    float scrollerX;
    float scrollerXSpeed;
    float scrollerYOffset;

    GlyphLayout textLayout;
    StringBuffer scrollerText;

    boolean leaveMainMenuScreenDelay;
    boolean initSplash;


    void drawScroller(float delta) {

        // textLayout must already exist. The batch and camera are created lazily on the first
        // drawn frame.
        if (drawScroller && mainApp.fontNormal != null) {

            // create if not there
            if(batch == null) batch = new SpriteBatch();
            if(openGLCam == null) {
                openGLCam = new OrthographicCamera();
                openGLCam.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            }

            // update text position
            scrollerX -= scrollerXSpeed * delta;

            // update layout
            textLayout.setText(mainApp.fontNormal, scrollerText);

            // draw black background
            shapeRenderer.setProjectionMatrix(openGLCam.combined);
            // Blending is on only for the semi-transparent (0.8 alpha) band and is switched back
            // off straight after.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(0f, 0f, 0f, 0.8f);
            // The band is three text heights tall, sits at the top of the screen, and is pushed
            // down by scrollerYOffset.
            shapeRenderer.rect(0f, Gdx.graphics.getHeight() -
                    textLayout.height * 3f - scrollerYOffset,
                    Gdx.graphics.getWidth(), textLayout.height * 3f);
            shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);

            // draw scrolling text
            openGLCam.update();
            batch.setProjectionMatrix(openGLCam.combined);
            batch.begin();
            mainApp.fontNormal.setColor(new Color(0xFFFFFFFF));
            mainApp.fontNormal.draw(batch, scrollerText, scrollerX,
                    Gdx.graphics.getHeight() - textLayout.height - scrollerYOffset);

            // stop once the text has scrolled out
            if (-scrollerX > textLayout.width) {
                Gdx.app.debug(TAG, "End scroll");
                drawScroller = false;
            }
            batch.end();
        }
    }

    /**
     * The camera and both frame buffers are torn down here because their sizes depend on screen
     * rotation. Clearing the flags makes validateCameraDisplayPreview rebuild them.
     */
    @Override
    public void resize(int width, int height) {
        Gdx.app.log(TAG, "main menu resize, w: " + width + ", h: " + height);
        stage.getViewport().update(width, height, true);
        if (openGLCam != null) openGLCam.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // Fonts must be regenerated before the reposition calls, because the slider labels take
        // their style from fontNormal. For example, on a 1080x1920 screen this is 1080 / 18 = 60.
        mainApp.generateFonts(Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) / 18);

        calcScaleFactor();

        // UI

        // ====================================

        repositionShaderMixer();

        repositionFaceFxMixer();

        repositionCountryFxMixer();

        repositionSpriteFxMixer();

        repositionLiquidFxMixer();

        repositionCameraControls();

        repositionSliders();

        repositionSliderLabels();

        repositionSettings();

        populateSetting();

        catchAll.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        if(startCallForActionButton != null) startCallForActionButton.remove();
        if(startCallForActionLabel != null) startCallForActionLabel.remove();

        if(configWindow != null) {
            closeConfigurationWindow();
            showConfigurationWindow();
        }

        // drawScroller uses shapeRenderer without a null check, so the scroller can run only after
        // the first resize.
        shapeRenderer = new ShapeRenderer();

        platformAPI.stopRecording();
        platformAPI.disposePreview();
        platformAPI.disposeCamera();

        if (libgdxFbo != null) {
            libgdxFbo.dispose();
            libgdxFbo = null;
        }
        if (libgdxFbo2 != null) {
            libgdxFbo2.dispose();
            libgdxFbo2 = null;
        }

        previewValid = false;
        cameraValid = false;
        fbosValid = false;
        initSplash = true;

        // This is computed after the teardown so the next preview start uses the new orientation.
        screenRotationDegrees = calcScreenRotation();
    }



    int calcScreenRotation() {
        int nativeOrientationCompensation =
                Gdx.input.getNativeOrientation() == Input.Orientation.Portrait ?
                        90 : 0;
        // Gdx.input.getRotation() is 0, 90, 180 or 270, and a device whose natural orientation is
        // portrait gets 90 added. For example, a portrait device at rotation 270 gives (90 + 270)
        // % 360 = 0.
        return (nativeOrientationCompensation + Gdx.input.getRotation()) % 360;
    }

    @Override
    public void show() {
        Gdx.app.log(TAG, "main menu show");

        InputMultiplexer im = new InputMultiplexer();
        // This screen is added before the stage, so keyUp sees BACK and ESCAPE before any stage
        // actor.
        im.addProcessor(this);
        im.addProcessor(stage);
        Gdx.input.setInputProcessor(im);
        // Without this, Android's back key would leave the app without going through keyUp.
        Gdx.input.setCatchBackKey(true);

        leaveMainMenuScreenDelay = false;

        platformAPI.sendScreenEvent("MainMenu");
    }

    @Override
    public void pause() {
        Gdx.app.log(TAG, "main menu pause");

        // The flags are not cleared here. The rebuild relies on validateCameraDisplayPreview
        // seeing previewRunning() return false.
        platformAPI.stopRecording();
        platformAPI.disposePreview();
        platformAPI.disposeCamera();

        if(libgdxFbo != null) {
            libgdxFbo.dispose();
            libgdxFbo = null;
        }
        if(libgdxFbo2 != null) {
            libgdxFbo2.dispose();
            libgdxFbo2 = null;
        }
    }

    @Override
    public void resume() {
        closeSettings(false);

        Gdx.app.log(TAG, "main menu resume");
    }

    @Override
    public void dispose() {
        Gdx.app.log(TAG, "main menu dispose");
        skin.dispose();
    }

    /**
     * Clears every actor from the stage and stops the scroller before the screen is left.
     */
    private void LeaveMainMenuScreen() {
        leaveMainMenuScreenDelay = false;

        stage.clear();
        stopScroller();
    }

    Window configWindow;
    void showConfigurationWindow() {
        // Only the screen event is sent, so configWindow stays null and closeConfigurationWindow
        // finds nothing to remove.
        Gdx.app.debug(TAG, "Main menu: Trying to show config menu, doesn't exist");

        platformAPI.sendScreenEvent("ConfigMenu");
    }

    void closeConfigurationWindow() {
        if(configWindow != null) {
            configWindow.remove();
            configWindow = null;

            platformAPI.sendScreenEvent("MainMenu");
        }
    }

    @Override
    public boolean keyUp(int keycode) {
        // Each back press undoes only the topmost layer, in this order: open settings, open effect
        // mixers, visible sliders, active recording. Only when none is open does the app exit.
        // Every back press returns true.
        if(keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
            Gdx.app.debug(TAG, "Main menu: BACK button pressed");

            if (settingsMode == 1 || settingsMode == 2) {
                // Mode 1 or 2 means settings are shown. Mode 3 is the closing state, which
                // repositionSettings maps to settingsY = -height.
                settingsMode = 3;
                return true;
            }
            else {
                if (gfxButton.isChecked() || faceFxMixerButton.isChecked() ||
                    countryFxButton.isChecked() || spriteFxButton.isChecked()) {
                    removeShaderMixer();
                    removeFaceFxMixer();
                    removeCountryFxMixer();
                    removeSpriteFxMixer();
                    removeLiquidFxMixer();
                    return true;
                }
                else if (effectSlider1.isVisible()) {
                    removeSliders();
                    return true;
                }
                else if(recordingActive) {
                    stopRecording();
                    return true;
                }
                // Main menu start back button pressed - exit
                else {
                    platformAPI.sendFeatureEvent("MainMenu", "ExitBackButton");
                    Gdx.app.exit();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bring-up runs in three stages, each gated by a flag: camera, then the two frame buffers,
     * then the preview. Every stage needs the flags before it. If the preview is not running, all
     * three flags are cleared and the whole chain is rebuilt.
     */
    void validateCameraDisplayPreview(float delta) {

        int screenRotation = calcScreenRotation();

        if(!platformAPI.previewRunning()) {
            previewValid = false;
            cameraValid = false;
            fbosValid = false;
        }

        // Configure camera if needed
        if (!cameraValid) {
            Gdx.app.debug(TAG, "getDisplayRotation() returned: " + screenRotation);
            Gdx.app.debug(TAG, "validateCameraDisplayPreview() initializing camera");

            platformAPI.initCamera(cameraDirection);

            // A preview width of -1 means initCamera did not produce a usable camera. cameraValid
            // stays false, so initCamera is called again on the next frame.
            if (platformAPI.getCameraPreviewWidth() != -1) {
                cameraValid = true;
            }
        }

        // Prepare frame buffer objects if needed
        if (cameraValid && !fbosValid) {
            if (libgdxFbo != null) libgdxFbo.dispose();
            // At 90 or 270 degrees the buffer takes the camera's width and height swapped. For
            // example, a 1280x720 preview gets a 720x1280 buffer.
            if (screenRotation == 0 || screenRotation == 180) {
                libgdxFbo = new FrameBuffer(Pixmap.Format.RGBA8888, platformAPI.getCameraPreviewWidth(), platformAPI.getCameraPreviewHeight(), false);
            } else {
                libgdxFbo = new FrameBuffer(Pixmap.Format.RGB888, platformAPI.getCameraPreviewHeight(), platformAPI.getCameraPreviewWidth(), false);
            }
            libgdxFbo.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            libgdxFbo.getColorBufferTexture().setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

            // Clearing to opaque black means a new buffer never shows uninitialised memory before
            // the first camera frame arrives.
            libgdxFbo.begin();
            Gdx.graphics.getGL20().glClearColor(0, 0, 0, 1);
            Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
            libgdxFbo.end();
            Gdx.app.debug(TAG, "libgdxFbo created..");

            if(libgdxFbo2 != null) libgdxFbo2.dispose();
            if (screenRotation == 0 || screenRotation == 180) {
                libgdxFbo2 = new FrameBuffer(Pixmap.Format.RGB888, platformAPI.getCameraPreviewWidth(), platformAPI.getCameraPreviewHeight(), false);
            } else {
                libgdxFbo2 = new FrameBuffer(Pixmap.Format.RGB888, platformAPI.getCameraPreviewHeight(), platformAPI.getCameraPreviewWidth(), false);
            }

            libgdxFbo2.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            libgdxFbo2.getColorBufferTexture().setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

            libgdxFbo2.begin();
            Gdx.graphics.getGL20().glClearColor(0, 0, 0, 1);
            Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
            libgdxFbo2.end();
            Gdx.app.debug(TAG, "libgdxFbo2 created..");

            fbosValid = true;
        }

        // Init and start Preview if needed
        if (cameraValid && fbosValid && !previewValid) {

            // small delay before starting preview
            previewStartDelay -= delta;
            // Starts at 0.5 s. A failed start waits 2 s before the next try. A successful start
            // sets it to 0, so after the next teardown the next attempt starts on the first frame
            // where the delay has dropped below zero.
            if(previewStartDelay < 0) {
                Gdx.app.debug(TAG, "..starting preview");
                if (platformAPI.startPreview(libgdxFbo, libgdxFbo2, screenRotation, kernelFxTexture, noiseTexture, null)) {
                    enableRecordButton = true;
                    // The record button is enabled only after a further 2 s once the preview has
                    // started.
                    enableRecordButtonDelay = 2f;
                    previewValid = true;
                    previewStartDelay = 0f;
                }
                else {
                    previewStartDelay = 2f;
                }
            }
            else {
                Gdx.app.debug(TAG, "Waiting before starting preview..");
            }
        }
    }


    @Override
    public void onConfigChanged() {
        Gdx.app.debug(TAG, "onConfigChanged() called on MainMenuScreen - just a placeholder");
    }

    void repositionSliders() {
        // Both sliders span the screen minus three button widths and are centred, with slider
        // height equal to button height bh. Slider1 ends up at y = H - 2.5 bh and slider2 at y = H
        // - 5 bh.
        effectSlider1.setSize(Gdx.graphics.getWidth() - gfxButton.getWidth() * 3f, gfxButton.getHeight());
        effectSlider1.setPosition(Gdx.graphics.getWidth() / 2 - effectSlider1.getWidth() / 2f, Gdx.graphics.getHeight() -
                effectSlider1.getHeight() * 2f - gfxButton.getHeight() * 2f / 4f);

        effectSlider2.setSize(Gdx.graphics.getWidth() - gfxButton.getWidth() * 3f, gfxButton.getHeight());
        effectSlider2.setPosition(Gdx.graphics.getWidth() / 2 - effectSlider2.getWidth() / 2f, Gdx.graphics.getHeight() -
                effectSlider2.getHeight() * 4f - gfxButton.getHeight() * 4f / 4f);
    }

    Label sliderLabel1, sliderLabel2;

    void repositionSliderLabels() {
        // The labels are created only once. Later calls only restyle and move them.
        if(sliderLabel1 == null){
            Label.LabelStyle labelStyle = new Label.LabelStyle(mainApp.fontNormal, new Color(0xFFFFFFFF));
            sliderLabel1 = new Label("temp", labelStyle);
            sliderLabel1.setAlignment(Align.left);
            sliderLabel1.layout();
            sliderLabel1.setTouchable(Touchable.disabled);
            sliderLabel1.setVisible(false);
            stage.addActor(sliderLabel1);

            sliderLabel2 = new Label("temp", labelStyle);
            sliderLabel2.setAlignment(Align.left);
            sliderLabel2.layout();
            sliderLabel2.setTouchable(Touchable.disabled);
            sliderLabel2.setVisible(false);
            stage.addActor(sliderLabel2);
        }

        // The style is rebuilt on every call because resize replaces fontNormal.
        Label.LabelStyle labelStyle = new Label.LabelStyle(mainApp.fontNormal, new Color(0xFFFFFFFF));
        sliderLabel1.setStyle(labelStyle);
        // Label1 sits at H - 1.25 bh and label2 at H - 3.75 bh, just above their sliders.
        sliderLabel1.setPosition(Gdx.graphics.getWidth() / 2 - effectSlider1.getWidth() / 2f,
                Gdx.graphics.getHeight() - effectSlider1.getHeight() -
                        gfxButton.getHeight() / 4f);
        sliderLabel2.setStyle(labelStyle);
        sliderLabel2.setPosition(Gdx.graphics.getWidth() / 2 - effectSlider2.getWidth() / 2f,
                Gdx.graphics.getHeight() - effectSlider2.getHeight() * 3f -
                        gfxButton.getHeight() * 3f / 4f);
    }


    Image settingsCatchAll;
    Table settingsTable;
    void repositionSettings() {
        settingsCatchAll.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        settingsTable.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Any other mode leaves settingsY unchanged.
        if (settingsMode == 1 || settingsMode == 2)
            settingsY = 0f;
        else if (settingsMode == 3)
            settingsY = -Gdx.graphics.getHeight();

        // The settings button goes in the bottom-right corner, with a margin of a quarter of the
        // button's size.
        settingsButton.setPosition(Gdx.graphics.getWidth() - settingsButton.getWidth() - settingsButton.getWidth() / 4f,
                settingsButton.getHeight() / 4f);
    }

    void repositionCameraControls() {
        // Record sits left of centre and shutter right of centre, separated by 0.3 button widths.
        // Stop takes the centre.
        recordButton.setPosition(Gdx.graphics.getWidth() / 2 - recordButton.getWidth() * 1.15f, recordButton.getHeight() * 0.3f);
        recordButton.setVisible(false);
        shutterButton.setPosition(Gdx.graphics.getWidth() / 2 + shutterButton.getWidth() * 0.15f, shutterButton.getHeight() * 0.3f);
        shutterButton.setVisible(false);
        stopButton.setPosition(Gdx.graphics.getWidth() / 2 - recordButton.getWidth() / 2f, stopButton.getHeight() * 0.3f);

        selectcamButton.setPosition(stage.getWidth() - selectcamButton.getWidth()/4f - selectcamButton.getWidth(), stage.getHeight() - selectcamButton.getHeight()/4f - selectcamButton.getHeight());
        selectcamButton.setVisible(false);

        selectMarketingOverlayButton.setPosition(stage.getWidth() - selectMarketingOverlayButton.getWidth()/4f - selectMarketingOverlayButton.getWidth(), stage.getHeight() - selectMarketingOverlayButton.getHeight()/4f*2f - selectMarketingOverlayButton.getHeight()*2f);
        selectMarketingOverlayButton.setVisible(false);

        // play button
        if(playButton != null) playButton.setPosition(playButton.getWidth() / 4f, playButton.getHeight() / 4f);

        // left side menu buttons
        gfxButton.setPosition(gfxButton.getWidth() / 4f, stage.getHeight() - gfxButton.getHeight() / 4f - gfxButton.getHeight());
        // The left column is stacked downwards. Button n has its bottom edge at H - n * (bh + bh /
        // 4).
        faceFxMixerButton.setPosition(faceFxMixerButton.getWidth() / 4f, stage.getHeight() - faceFxMixerButton.getHeight() / 4f*2f - faceFxMixerButton.getHeight() * 2f);
        countryFxButton.setPosition(countryFxButton.getWidth() / 4f, stage.getHeight() - countryFxButton.getHeight() / 4f * 3f - countryFxButton.getHeight() * 3f);
        spriteFxButton.setPosition(spriteFxButton.getWidth() / 4f, stage.getHeight() - spriteFxButton.getHeight() / 4f * 4f - spriteFxButton.getHeight() * 4f);
    }

}
