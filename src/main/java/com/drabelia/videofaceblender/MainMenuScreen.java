/*
 * Runs the camera screen on libGDX: a scene2d control layer sits over a live, shader-processed
 * camera preview, and touches and the back key are routed to the platform bridge. The constructor
 * creates the fixed toggles, camera controls, sliders and settings sheet on the stage shared by
 * the app's screens. resize lays everything out again, releases camera, preview and frame buffers,
 * and arms the splash. Each render call rebuilds whatever is invalid through
 * validateCameraDisplayPreview, draws the second frame buffer cropped to the screen's aspect,
 * moves the settings sheet and splash, and draws the stage. The five effect mixers are grids of
 * toggle-plus-overlay button pairs, built on first open with one shared layout cursor and mapped
 * to FBO or OES shader symbols, shader controls or sprite effects; edited resolution and quality
 * are only stored once the settings sheet is fully closed, which restarts the camera through
 * resize.
 */
package com.drabelia.videofaceblender;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.drabelia.spritefx.SpriteFxBuilder;
import com.drabelia.spritefx.SpriteFxBuilder.Effect;

import java.util.concurrent.TimeUnit;

/**
 * Serves as the libGDX Screen, as the input processor placed ahead of the stage in show so keyUp
 * sees the back key first, and as the config-change listener the constructor registers with the
 * platform.
 */
public class MainMenuScreen extends InputAdapter implements Screen, ConfigChangeListener {

    // Logging
    private static final String TAG = MainMenuScreen.class.getSimpleName();

    /**
     * Created on first use in render or drawScroller rather than in the constructor, and disposed
     * in dispose; the preview, splash, version text, recording timer and scroller all draw through
     * it.
     */
    SpriteBatch batch;
    // Commonly used fonts
    BitmapFont smallFont;
    /**
     * Created on first use; render refits it to the window size every frame, and its combined
     * matrix feeds both the batch and the shape renderer, so both draw in window pixels with the
     * origin at the bottom left.
     */
    OrthographicCamera openGLCam;
    // Text Layout
    GlyphLayout textLayout;

    // Reference to main app
    final MainApp mainApp;

    /**
     * Holds libgdxFbo2's color texture only for the preview draw in render and is set back to null
     * right after, so this field never owns the texture.
     */
    Texture previewTexture;
    /**
     * Handed to the platform together with noiseTexture when the preview starts; both come from
     * the shared asset manager, which keeps ownership.
     */
    Texture kernelFxTexture;
    Texture backgroundTexture;
    Texture noiseTexture;
    Texture splashTexture;

    // Stage shared by all screens
    private Stage stage;

    // Skin
    Skin skin;

    /**
     * Volatile, so every read sees the latest write from any thread. Created in
     * validateCameraDisplayPreview at the preview's size, handed to the platform with libgdxFbo2
     * when the preview starts, and disposed and set to null in resize and pause.
     */
    volatile FrameBuffer libgdxFbo;
    /**
     * The buffer whose color texture render draws as the visible preview; it follows the same
     * lifecycle as libgdxFbo, and render skips the preview draw while it is null.
     */
    volatile FrameBuffer libgdxFbo2;

    // Assets
    AssetManager assetManager;
    /**
     * Bridge to camera, preview, recording, shader symbols and controls, gallery, sharing and
     * store pages; every camera and effect action on this screen goes through it.
     */
    PlatformAPI platformAPI;

    /**
     * Splash drawing state, recomputed on each splash frame from the elapsed share of
     * maxShowSplashTime: pixel size, alpha, and a growth factor running from 1.0 to 1.5.
     */
    float splashW, splashH, splashAlpha, splashScaling;
    //shared properties
    float scaleFactor;          //asset-set relative to screen
    /**
     * One fifth of the window width, computed with integer division before widening to float (1080
     * / 5 = 216); it sizes the invisible developer-mode tap target.
     */
    float buttonSize;           //button abs size comparison

    /**
     * Colors built from RGBA8888 integers, one byte each for red, green, blue and alpha, from the
     * high byte down.
     */
    Color brightYellow = new Color(0xffff00ff);
    Color brightGreen = new Color(0xb5ff9cff);
    Color darkBlue = new Color(0x111111ff);
    Color darkRed = new Color(0xd14c3cff);
    /**
     * Four-entry arrays that line up by index, so entry i of the phase, frequency, from, to and
     * current arrays belong together.
     */
    float[] lerpPhase = new float[] {
            MathUtils.PI2, MathUtils.PI2, MathUtils.PI2, MathUtils.PI2
    };
    float[] lerpFreq = new float[] {0.1f, 0.1f, 0.1f, 0.1f};
    Color[] fromColor = new Color[] {darkBlue, darkBlue, darkRed, darkRed};
    Color[] toColor = new Color[] {darkRed, darkRed, darkBlue, darkBlue};
    /**
     * Array initialisers store references, so currentColor holds the same Color objects as
     * darkBlue and darkRed; changing one of its entries in place would change those fields as
     * well.
     */
    Color[] currentColor = new Color[] {
            darkBlue, darkBlue, darkRed, darkRed
    };

    /**
     * Rotation in degrees recorded at the end of resize; render compares it with the live rotation
     * and draws nothing while the two differ.
     */
    volatile int screenRotationDegrees;

    public boolean checkForVideoResults;

    /**
     * Taps on the developer-mode target since the last toggle; it goes back to 0 on the seventh
     * tap.
     */
    int devmodeClicks = 0;
    /**
     * Image without a drawable, so it is an invisible square tap target; render parks it in the
     * bottom-right corner, or off-screen while a config window exists.
     */
    private Image btnDevmode;
    // Dev mode
    boolean devMode;
    /**
     * Seconds since the current splash started, compared against maxShowSplashTime (2.5 s) on
     * every frame.
     */
    float currentShowSplashTime;
    float maxShowSplashTime = 2.5f;
    /**
     * True while the splash timer runs; set from initSplash on the first render after a resize.
     */
    boolean showSplash;
    /**
     * Set once the first splash has finished; later resizes restart the timer, but no splash is
     * drawn anymore.
     */
    boolean splashShown;
    int stencilSize;

    /**
     * Raised by resize; the next render consumes it and restarts the splash timer.
     */
    boolean initSplash;

    // Scroll text
    boolean drawScroller;
    /**
     * Left edge of the scrolling text; it starts at the right screen edge and decreases by
     * scrollerXSpeed per second.
     */
    float scrollerX;
    /**
     * Pixels per second, one third of the screen width, so the text's left edge crosses the whole
     * screen in 3 s.
     */
    float scrollerXSpeed;

    StringBuffer scrollerText;

    //ShapeRenderers
    ShapeRenderer shapeRenderer;
    /**
     * How far the scroller band sits below the top edge of the screen.
     */
    float scrollerYOffset;

    // which state in the UI state machine
    private int currentState;
    /**
     * Seconds recorded so far, summed from frame deltas in render and drawn above the stop button
     * with two decimals.
     */
    float recordingTime;
    float progressRotation;
    /**
     * Screen-side recording flag. render also clears it through stopRecording once the platform
     * reports that it is no longer recording.
     */
    boolean recordingActive;
    // recording start time in nanoseconds
    long recordingStartTimeNs;
    /**
     * Request to show the record, shutter, camera-switch and overlay buttons again; render grants
     * it once enableRecordButtonDelay has run out and the platform is not recording.
     */
    boolean enableRecordButton;
    /**
     * Seconds left before that request is granted. render counts it down on every frame, even when
     * no request is pending, which is why each request also sets it to 2.
     */
    float enableRecordButtonDelay;
    /**
     * Seconds to wait before the next startPreview attempt: 0.5 at first, 2 after a failed
     * attempt, 0 after a success.
     */
    float previewStartDelay = 0.5f;

    /**
     * Current marketing overlay, cycling 0 none, 1 name, 2 big, 3 huge; it starts at 1 because the
     * constructor installs the name overlay.
     */
    int marketingOverlayType = 1;

    //assets
    Texture progress;

    boolean leaveMainMenuScreenDelay;

    /**
     * Shader mixer entries, built on first open. Even indices hold toggle buttons and odd indices
     * the overlay image drawn over the toggle just before them, so every conflict index names an
     * even slot.
     */
    Array<Button> shaderButtons;

    Table scrollTable;
    ScrollPane stickerEditScrollPane;

    /**
     * Readiness of the three stages that validateCameraDisplayPreview rebuilds in order: camera,
     * then both frame buffers, then the running preview. Wherever they are cleared, all three are
     * cleared together.
     */
    boolean previewValid = false;
    boolean cameraValid = false;
    boolean fbosValid = false;

    //Buttons
    Button gfxButton;
    Button faceFxMixerButton;
    Button countryFxButton;
    Button spriteFxButton;
    Button liquidFxButton;
    Button selectcamButton;
    Button selectMarketingOverlayButton;

    // Sticker selector
    Array<Button> faceFxButtons, countryFxButtons;
    //Each effect adds two entries: the toggle button followed by its overlay image
    Array<Button> spriteFxButtons;
    /**
     * Flow mixer entries, in the same toggle-then-overlay pair layout as the other mixers.
     */
    Array<Button> liquidFxButtons;

    Button recordButton;
    Button shutterButton;
    Button stopButton;

    /**
     * Result buttons are recreated on each save: showButton opens the last photo, playButton the
     * last video, and shareButton shares whichever kind was saved last.
     */
    Image showButton;
    Image playButton;
    Image shareButton;

    //CatchAll
    Image catchAll;

    /**
     * Caption shown under the offer button. It stays null if no font was ready when it was due,
     * and resize removes it.
     */
    Label startCallForActionLabel;
    // 0 none
    // 1 asking to rate
    // 2 asking to share with friend
    // 3 promoting the video editor
    // 4 asking to follow on Twitter
    // 5 asking to follow on Instagram
    int startCallForActionType;
    /**
     * Limits the offer to one attempt per screen instance, even though the splash ends again after
     * each resize.
     */
    boolean startCallForActionButtonAdded;
    Button startCallForActionButton;

    /**
     * One icon per offer type. The index is the type minus one, since type 0 means no offer, so
     * this array and the text array below must keep the same length and order.
     */
    String[] startCallForActionIcon = {
            "textures/button-rate.png", "textures/button-tellfriend.png", "textures/button-videowarp.png",
            "textures/button-twitter.png", "textures/button-instagram.png"
    };
    String[] startCallForActionText = {
            "Please rate in Google Play!", "Please tell your Friend!", "Get our video editor too!",
            "Let\u2019s meet on Twitter!", "Let\u2019s meet on Instagram!"
    };

    Image settingsButton;
    /**
     * Full-screen sheet that slides up from below the window; populateSetting rebuilds its rows
     * each time it opens and on every resize.
     */
    Table settingsTable;
    Image settingsCatchAll;

    // 0 none
    // 1 moving in
    // 2 waiting
    // 3 moving out
    int settingsMode;
    /**
     * Current y of the settings sheet: minus the screen height when hidden, 0 when fully in.
     */
    float settingsY;
    /**
     * Whether the closing slide animates or the sheet jumps off-screen on the next frame.
     */
    boolean smoothSettingsClose;

    // Resolution buttons
    Image res480Button;
    Image res720Button;
    Image res1080Button;
    // Video quality buttons
    Image lowQualityButton;
    Image goodQualityButton;
    Image epicQualityButton;

    /**
     * Shared by all mixers. An effect with controls takes them over by setting effectControlName1
     * and 2, and both change listeners forward each value to the FBO and OES shader paths.
     */
    Slider effectSlider1, effectSlider2;
    /**
     * Created hidden on the first repositionSliderLabels call, made from resize; the mixer
     * listeners use them without a null check.
     */
    Label sliderLabel1, sliderLabel2;
    GlyphLayout sliderLabelLayout1, sliderLabelLayout2;

    /**
     * Names under which the sliders send their values. They are replaced each time an effect with
     * controls is checked and are not cleared when that effect is unchecked.
     */
    String effectControlName1;
    String effectControlName2;
    /**
     * Count of faceFxButtons entries, not effects, in the warp group: 15 effects with two entries
     * each gives 30. It is set once while the face mixer is built.
     */
    int numWarpEffects;

    //Positioning of button
    /**
     * Layout cursor shared by all mixer grids and reset at the start of each row; each new button
     * is placed at buttonX, buttonY and then buttonX moves right by buttonWidth.
     */
    float buttonX, buttonY, buttonWidth, buttonHeight;

    /**
     * Resolution and quality as chosen in the settings sheet; render writes them to LocalStats
     * once the sheet is fully closed, and a difference triggers a resize.
     */
    int editedResolution;
    int editedVideoQuality;

    /**
     * No method in this class assigns a window to it, since showConfigurationWindow creates none;
     * while it is null, btnDevmode stays on screen.
     */
    Window configWindow;

    Cell<ScrollPane> scrollPaneCell;

    /**
     * Camera index passed to initCamera, switched between 0 and 1 by the camera-switch button.
     */
    int cameraDirection = 0;

    /**
     * Takes the shared stage, asset manager and platform bridge from the app, then creates every
     * fixed actor. Actors are added to the stage in creation order, which is also their draw and
     * hit order, so the catch-all added first lies beneath every later control. Textures are
     * fetched with get, so the shared asset manager must already have loaded them. All positions
     * here use the current window size, and resize repeats the layout.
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
        // Must run before any button is sized, because each button multiplies its texture size by
        // scaleFactor.
        calcScaleFactor();

        //fullscreen catchall below the other actors - closes sliders and mixers on touch
        catchAll = new Image();
        // Covers the whole window; resize updates its size.
        catchAll.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // A touch that no control above took ends up here: it closes every mixer and hides the
        // sliders, and returning true claims the touch.
        catchAll.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                removeSliders ();
                removeShaderMixer();
                removeFaceFxMixer();
                removeCountryFxMixer();
                removeSpriteFxMixer();
                removeLiquidFxMixer();
                return true;
            }
        });
        // Added before every other actor, so it is drawn and hit-tested beneath them.
        stage.addActor(catchAll);

        btnDevmode = new Image();
        btnDevmode.setSize(buttonSize,buttonSize);
        btnDevmode.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Every seventh tap flips developer mode
                if (++devmodeClicks == 7) {
                    // The counter restarts, so each further seven taps toggle the mode again.
                    devmodeClicks = 0;
                    devMode = !devMode;
                    // Stored so the choice survives restarts; while it is on, the splash's version
                    // text carries a -d suffix.
                    LocalStats.getInstance().setDeveloperMode(devMode);
                }
                return true;
            }
        });
        stage.addActor(btnDevmode);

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
        // The texture size is multiplied by scaleFactor: on a screen whose shorter side is 1080
        // the textures show at native size, on 720 at two thirds.
        gfxButton.setSize(gfxButton.getWidth()*scaleFactor, gfxButton.getHeight()*scaleFactor);
        stage.addActor(gfxButton);
        // The left column puts toggle k (1 for this one) at x = w/4 and y = stage height - k*h/4 -
        // k*h, so each toggle sits a quarter height below the one above. With h = 100 on a
        // 1920-high stage the five toggles land at y 1795, 1670, 1545, 1420 and 1295.
        gfxButton.setPosition(gfxButton.getWidth()/4f,
                stage.getHeight()-gfxButton.getHeight()/4f-gfxButton.getHeight());
        // Checking this toggle closes the four other mixers before opening its own. Each remove
        // call unchecks that mixer's toggle, whose listener hides its grid, so only one grid stays
        // open.
        gfxButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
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

        // Same mutual exclusion as the shader toggle, but it opens the face mixer.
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
        // Same mutual exclusion, opening the country mixer.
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
        // Same mutual exclusion, opening the sprite mixer.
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
        // Same mutual exclusion, opening the flow mixer.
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
        // Top-right corner, mirroring the shader toggle's margins on the other side.
        selectcamButton.setPosition(stage.getWidth()-selectcamButton.getWidth()/4f-selectcamButton.getWidth(),
                stage.getHeight()-selectcamButton.getHeight()/4f-selectcamButton.getHeight());
        // Ignored while recording. Otherwise it flips between camera 0 and 1 and releases preview
        // and camera; with all three validity flags cleared, the next render's
        // validateCameraDisplayPreview opens the other camera, rebuilds both frame buffers and
        // restarts the preview.
        selectcamButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "Selectcam button touchdown");
                if (!recordingActive) {
                    if (cameraDirection == 0) {
                        cameraDirection = 1;
                    } else {
                        cameraDirection = 0;
                    }

                    // Release preview and camera
                    platformAPI.disposePreview();
                    platformAPI.disposeCamera();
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
        // Second slot of the right column, with the same spacing rule as the left column.
        selectMarketingOverlayButton.setPosition(stage.getWidth()-selectMarketingOverlayButton.getWidth()/4f-selectMarketingOverlayButton.getWidth(),
                stage.getHeight()-selectMarketingOverlayButton.getHeight()/4f*2-selectMarketingOverlayButton.getHeight()*2);
        // Starts from no overlays and installs the name overlay, which matches
        // marketingOverlayType's starting value of 1.
        SpriteFxBuilder.getInstance().removeAllFxOverlay();

        // The builder's return value is handed to the platform, so the platform's overlay set
        // follows every change made here.
        platformAPI.setFxOverlayComponentManager(SpriteFxBuilder.getInstance().addFxOverlay(SpriteFxBuilder.Effect.OVERLAY_VFB_NAME));


        selectMarketingOverlayButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "SelectMarketingOverlayButton button touchdown");
                // Cycle through overlay types: none -> name -> big -> huge -> none
                switch (marketingOverlayType) {
                    case 0:
                        marketingOverlayType = 1;
                        SpriteFxBuilder.getInstance().removeAllFxOverlay();
                        platformAPI.setFxOverlayComponentManager(SpriteFxBuilder.getInstance().addFxOverlay(SpriteFxBuilder.Effect.OVERLAY_VFB_NAME));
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
                        // Here the platform receives the builder's result of clearing every
                        // overlay, which leaves none.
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
        // Hidden until the preview has started; render shows it once the enable delay has passed.
        recordButton.setVisible(false);
        // Record sits left of centre and shutter right of centre: record's x is width/2 - 1.15w
        // and shutter's width/2 + 0.15w, which leaves a 0.3w gap between them; both sit 0.3 button
        // heights above the bottom edge.
        recordButton.setPosition(Gdx.graphics.getWidth()/2-recordButton.getWidth()*1.15f,
                recordButton.getHeight()*0.3f);
        recordButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "Record button touchdown");
                // Recording starts only when none is active and the platform reports success; on
                // failure nothing on screen changes.
                if (!recordingActive && platformAPI.startRecording()) {
                    recordingTime = 0;
                    recordingStartTimeNs = System.nanoTime();
                    recordingActive = true;
                    recordButton.setVisible(false);

                    // The stop button takes the record button's place in the middle while
                    // recording.
                    stopButton.setVisible(true);
                    stopButton.invalidate();

                    // Shutter, camera switch and overlay selector are hidden for the length of the
                    // recording; render shows them again after stopRecording.
                    shutterButton.setVisible(false);
                    selectcamButton.setVisible(false);
                    selectMarketingOverlayButton.setVisible(false);

                    // Result buttons from an earlier save are removed; stopRecording creates new
                    // ones.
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
        // Right of centre, mirroring the record button.
        shutterButton.setPosition(Gdx.graphics.getWidth()/2+shutterButton.getWidth()*0.15f,
                shutterButton.getHeight()*0.3f);
        shutterButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "Shutter button touchdown");
                // Photos are only taken while no recording runs.
                if (!recordingActive) {

                    //save current frame to gallery
                    platformAPI.saveFrame();
                    // The path of the saved frame is read back from the platform; when it is null,
                    // no stats, gallery entry or result buttons are created.
                    String savedFrame = platformAPI.getLastFrameSavedToGallery();
                    if (savedFrame == null) return true;
                    // Recorded in LocalStats as a photo save.
                    LocalStats.getInstance().submitPhotoSave();
                    platformAPI.galleryAddItem(savedFrame);
                    addFloatText("saved to gallery",shutterButton.getX()+shutterButton.getWidth()/2f, shutterButton.getY() + shutterButton.getHeight(), true);

                    // Result buttons from any earlier photo or video are replaced, so only the
                    // latest save's buttons exist.
                    if (playButton != null) playButton.remove();
                    if (showButton != null) showButton.remove();
                    if (shareButton != null) shareButton.remove();

                    showButton = new Image(
                            new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-show.png", Texture.class)))
                    );
                    showButton.setSize(showButton.getWidth()*scaleFactor, showButton.getHeight()*scaleFactor);
                    stage.addActor(showButton);
                    showButton.setVisible(true);
                    // Bottom-left, a quarter of its own size in from the corner; the share button
                    // goes above it at 1.5 heights.
                    showButton.setPosition(showButton.getWidth()/4f,
                            showButton.getHeight()/4f);
                    showButton.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // Reads the path at tap time, so the tap opens whatever the platform
                            // saved last.
                            String lastFrame = platformAPI.getLastFrameSavedToGallery();
                            if (lastFrame != null) platformAPI.showFrame(lastFrame);

                            return true;
                        }
                    });
                    // Scaling works around the origin, so it is set to the centre; otherwise the
                    // pulse would grow from the lower-left corner.
                    showButton.setOrigin(showButton.getWidth() / 2, showButton.getHeight() / 2);
                    // Two pulses of 0.1 s up to 1.25x and 0.3 s back take 0.8 s in all, the same
                    // as the share button's start delay, so the two buttons pulse one after the
                    // other.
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
                    shareButton.setPosition(shareButton.getWidth()/4f,
                            shareButton.getHeight()*1.5f);
                    shareButton.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // Also read at tap time, so a later save changes what is shared.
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
        // Centred horizontally, at the same height above the bottom as record and shutter.
        stopButton.setPosition(Gdx.graphics.getWidth()/2-stopButton.getWidth()/2,
                recordButton.getHeight()*0.3f);
        // Acts only while recording; the back key and render's platform check also lead to
        // stopRecording.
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
        // Width leaves three toggle widths free and is centred: with a 1080-pixel window and
        // 100-pixel toggles the slider is 780 wide and starts at x 150.
        effectSlider1.setSize((Gdx.graphics.getWidth() - gfxButton.getWidth()*3),gfxButton.getHeight());
        effectSlider1.setVisible(false);
        // Slider 1 sits two slider heights plus half a toggle height below the top edge;
        // repositionSliders uses the same formulas.
        effectSlider1.setPosition(Gdx.graphics.getWidth()/2 - effectSlider1.getWidth()/2, Gdx.graphics.getHeight() - effectSlider1.getHeight()*2f - gfxButton.getHeight()*2f/4f);
        // Sends the value under the current control name to both the FBO and the OES shader path.
        // A setValue call from an effect button also reaches this listener when it actually
        // changes the value.
        effectSlider1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                platformAPI.defineFBOShaderControl(effectControlName1, ((Slider) actor).getValue());
                platformAPI.defineOESShaderControl(effectControlName1, ((Slider) actor).getValue());
            }
        });
        stage.addActor(effectSlider1);

        effectSlider2 = new Slider(0f,1f,0.01f,false, sliderStyle);
        effectSlider2.setSize((Gdx.graphics.getWidth() - gfxButton.getWidth()*3),gfxButton.getHeight());
        effectSlider2.setVisible(false);
        // Slider 2 sits four slider heights plus one toggle height below the top, two rows under
        // slider 1.
        effectSlider2.setPosition(Gdx.graphics.getWidth()/2 - effectSlider2.getWidth()/2, Gdx.graphics.getHeight() - effectSlider2.getHeight()*4f - gfxButton.getHeight()*4f/4f);
        effectSlider2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                platformAPI.defineFBOShaderControl(effectControlName2, ((Slider) actor).getValue());
                platformAPI.defineOESShaderControl(effectControlName2, ((Slider) actor).getValue());
            }
        });
        stage.addActor(effectSlider2);

        //settings catch-all, swallows touches behind the settings table
        settingsCatchAll = new Image(new TextureRegionDrawable(new TextureRegion( assetManager.get("textures/blank.png", Texture.class))));
        // Color(int) reads RGBA8888, so 128 is black with alpha 128/255, about half opacity,
        // applied as the image's tint.
        settingsCatchAll.setColor(new Color(128));
        settingsCatchAll.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        settingsCatchAll.setPosition(0, 0);
        // Swallows every touch behind the open settings sheet so nothing underneath reacts.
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
        // Tint of black with alpha 192/255, about three quarters opacity.
        settingsTable.setColor(new Color(192));
        settingsTable.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Starts one screen height below the window, fully off-screen.
        settingsTable.setPosition(0, -Gdx.graphics.getHeight());
        settingsTable.setVisible(false);
        settingsTable.setTouchable(Touchable.enabled);
        // A touch anywhere on the sheet that no row control has stopped closes it with the sliding
        // animation; the row controls call event.stop() to keep the sheet open.
        settingsTable.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "settingsTable touchDown");
                closeSettings(true);
                return true;
            }
        });
        stage.addActor(settingsTable);
        settingsMode = 0;

        //settings_button
        settingsButton = new Image(
                new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-menu.png", Texture.class)))
        );
        settingsButton.setSize(settingsButton.getWidth()*scaleFactor, settingsButton.getHeight()*scaleFactor);
        stage.addActor(settingsButton);
        settingsButton.setVisible(true);
        // Bottom-right corner, a quarter of its width in from both edges.
        settingsButton.setPosition(Gdx.graphics.getWidth()-settingsButton.getWidth()-settingsButton.getWidth()/4f,
                settingsButton.getHeight()/4f);
        settingsButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                openSettings();
                return true;
            }
        });


        // Fetched once here; the asset manager keeps ownership of all three.
        splashTexture = assetManager.get("textures/splash.png", Texture.class);
        kernelFxTexture = assetManager.get("textures/kernel256.png", Texture.class);
        noiseTexture = assetManager.get("textures/noise.png", Texture.class);

        // This screen receives the platform's config-change callbacks; onConfigChanged only logs.
        platformAPI.setConfigChangeListener(this);
    }

    /**
     * Rebuilds the sheet's rows, then starts the slide-in from one screen height below; render
     * moves the sheet up on each frame. Catch-all and sheet are raised in that order, so the sheet
     * ends above the catch-all and both above every mixer.
     */
    void openSettings() {
        populateSetting();
        settingsMode = 1;
        settingsY = -Gdx.graphics.getHeight();
        settingsCatchAll.setVisible(true);
        settingsCatchAll.toFront();
        settingsTable.setVisible(true);
        settingsTable.toFront();
    }
    /**
     * Only switches to the slide-out state. render moves the sheet and, on arrival, hides sheet
     * and catch-all and sets settingsMode back to 0, which is when edited settings get applied.
     * With smooth false the sheet is off-screen on the next frame.
     */
    void closeSettings(boolean smooth) {
        settingsMode = 3;
        smoothSettingsClose = smooth;
    }
    /**
     * Clears and refills the sheet: app icon, three action rows of icon plus label, then nested
     * tables for resolution and for quality. Sizes derive from the shader toggle's width w: icons
     * w, labels 3w, padding w/4, app icon 1.5w. It reloads editedResolution and editedVideoQuality
     * from LocalStats, so a resize while the sheet is open drops choices not yet applied.
     */
    void populateSetting() {
        // Removes the previous rows so repeated calls from openSettings and resize do not stack
        // duplicates.
        settingsTable.clearChildren();
        float paddingSize = gfxButton.getWidth()/4f;
        float iconSize = gfxButton.getWidth() * 1.5f;
        float buttonSize = gfxButton.getWidth();
        // Padding applies to the table's own edges, and top() anchors the rows to its upper edge.
        settingsTable.pad(paddingSize);
        settingsTable.top();
        // The icon spans both columns of the two-column grid used by the rows below.
        settingsTable.add(new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/icon256x256.png", Texture.class))))).colspan(2).prefWidth(iconSize).prefHeight(iconSize).padBottom(paddingSize);
        settingsTable.row();

        Image rateButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-rate.png", Texture.class))));
        // Icon and label in a row run the same action; event.stop keeps the touch away from the
        // sheet's own listener, which would close the sheet.
        rateButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The rating offer in randomizeStartCallForActionType is only drawn while
                // getRatingRequestAccepted is false.
                LocalStats.getInstance().submitRatingRequestAccepted();
                platformAPI.rateInStore();
                event.stop();
                return true;
            }
        });

        // Icon column aligned right, with the label in the expanding second column.
        settingsTable.add(rateButton).prefWidth(buttonSize).prefHeight(buttonSize).padBottom(paddingSize).padRight(paddingSize).align(Align.right);
        Label.LabelStyle nameStyle = new Label.LabelStyle(mainApp.fontNormal, new Color(Color.WHITE));
        Label button = new Label("Rate Video Face Blender", nameStyle);
        button.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                LocalStats.getInstance().submitRatingRequestAccepted();
                platformAPI.rateInStore();
                event.stop();
                return true;
            }
        });
        settingsTable.add(button).prefWidth(buttonSize * 3).prefHeight(buttonSize).padBottom(paddingSize).align(Align.center).align(Align.left).expandX();
        settingsTable.row();

        Image shareButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-tellfriend.png", Texture.class))));
        // Opens the platform share flow with a fixed store link and message.
        shareButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                platformAPI.shareSocial("https://play.google.com/store/apps/details?id=com.drabelia.videofaceblender", "Video Face Blender is cool!");
                event.stop();
                return true;
            }
        });

        settingsTable.add(shareButton).prefWidth(buttonSize).prefHeight(buttonSize).padBottom(paddingSize).padRight(paddingSize).align(Align.right);
        nameStyle = new Label.LabelStyle(mainApp.fontNormal, new Color(Color.WHITE));
        button = new Label("Share Video Face Blender", nameStyle);
        button.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                platformAPI.shareSocial("https://play.google.com/store/apps/details?id=com.drabelia.videofaceblender", "Video Face Blender is cool!");
                event.stop();
                return true;
            }
        });
        settingsTable.add(button).prefWidth(buttonSize * 3).prefHeight(buttonSize).padBottom(paddingSize).align(Align.center).align(Align.left).expandX();
        settingsTable.row();

        Image privacyButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-privacy.png", Texture.class))));
        // Opens the privacy policy page in a browser through the platform.
        privacyButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                platformAPI.openWebPage("http://studio.example/videofaceblender-privacy-policy.html");
                event.stop();
                return true;
            }
        });

        settingsTable.add(privacyButton).prefWidth(buttonSize).prefHeight(buttonSize).padBottom(paddingSize).padRight(paddingSize).align(Align.right);
        nameStyle = new Label.LabelStyle(mainApp.fontNormal, new Color(Color.WHITE));
        button = new Label("View privacy policy", nameStyle);
        button.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                platformAPI.openWebPage("http://studio.example/videofaceblender-privacy-policy.html");
                event.stop();
                return true;
            }
        });
        settingsTable.add(button).prefWidth(buttonSize * 3).prefHeight(buttonSize).padBottom(paddingSize).align(Align.center).align(Align.left).expandX();
        settingsTable.row();

        // The resolution row is a nested table spanning both columns, so its buttons are laid out
        // independently of the two-column grid above.
        Table resolutionTable = new Table();
        settingsTable.add(resolutionTable).colspan(2).fillX();

        // Invisible placeholder keeps the row aligned with the icon column above
        final Image resolutionButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-privacy.png", Texture.class))));
        // Swallows touches on the placeholder so they do not close the sheet.
        resolutionButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                return true;
            }
        });
        resolutionButton.setVisible(false);
        resolutionTable.add(resolutionButton).prefWidth(buttonSize).prefHeight(buttonSize).padBottom(paddingSize).padRight(paddingSize).align(Align.right);
        nameStyle = new Label.LabelStyle(mainApp.fontNormal, new Color(Color.WHITE));
        final Label resolutionLabel = new Label("Resolution: ", nameStyle);
        // Touches on the label are stopped too, so tapping the row's text leaves the sheet open.
        resolutionLabel.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                return true;
            }
        });
        resolutionTable.add(resolutionLabel).prefHeight(buttonSize).padBottom(paddingSize).align(Align.center).align(Align.left);

        // The stored value decides which of the three buttons starts with its On image; a value
        // other than 480, 720 or 1080 shows all three Off.
        editedResolution = LocalStats.getInstance().getResolution();
        if (editedResolution == 480) {
            res480Button = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-480pOn.png", Texture.class))));
        } else {
            res480Button = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-480pOff.png", Texture.class))));
        }
        // Picking one only updates editedResolution and swaps images so the chosen one shows On
        // and the other two Off; nothing is stored until the sheet closes.
        res480Button.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                editedResolution = 480;
                res480Button.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-480pOn.png", Texture.class))));
                res720Button.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-720pOff.png", Texture.class))));
                res1080Button.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-1080pOff.png", Texture.class))));
                event.stop();
                return true;
            }
        });
        resolutionTable.add(res480Button).prefWidth(buttonSize).prefHeight(buttonSize).padBottom(paddingSize).align(Align.left).padRight(paddingSize);

        if (editedResolution == 720) {
            res720Button = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-720pOn.png", Texture.class))));
        } else {
            res720Button = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-720pOff.png", Texture.class))));
        }
        // Same pattern for 720.
        res720Button.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                editedResolution = 720;
                res720Button.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-720pOn.png", Texture.class))));
                res480Button.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-480pOff.png", Texture.class))));
                res1080Button.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-1080pOff.png", Texture.class))));
                event.stop();
                return true;
            }
        });
        resolutionTable.add(res720Button).prefWidth(buttonSize).prefHeight(buttonSize).padBottom(paddingSize).align(Align.left).padRight(paddingSize);

        if (editedResolution == 1080) {
            res1080Button = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-1080pOn.png", Texture.class))));
        } else {
            res1080Button = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-1080pOff.png", Texture.class))));
        }
        // Same pattern for 1080.
        res1080Button.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                editedResolution = 1080;
                res1080Button.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-1080pOn.png", Texture.class))));
                res480Button.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-480pOff.png", Texture.class))));
                res720Button.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-720pOff.png", Texture.class))));
                event.stop();
                return true;
            }
        });
        resolutionTable.add(res1080Button).prefWidth(buttonSize).prefHeight(buttonSize).padBottom(paddingSize).align(Align.left).expandX();
        settingsTable.row();

        Table qualityTable = new Table();
        settingsTable.add(qualityTable).colspan(2).fillX();

        // Invisible placeholder keeps the row aligned with the icon column above
        final Image qualityButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-privacy.png", Texture.class))));
        qualityButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                return true;
            }
        });
        qualityButton.setVisible(false);
        qualityTable.add(qualityButton).prefWidth(buttonSize).prefHeight(buttonSize).padBottom(paddingSize).padRight(paddingSize).align(Align.right);
        nameStyle = new Label.LabelStyle(mainApp.fontNormal, new Color(Color.WHITE));
        final Label qualityLabel = new Label("Video Quality: ", nameStyle);
        qualityLabel.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                return true;
            }
        });
        qualityTable.add(qualityLabel).prefHeight(buttonSize).padBottom(paddingSize).align(Align.center).align(Align.left);

        // Quality values 0, 1 and 2 map to the Low, Good and Epic buttons.
        editedVideoQuality = LocalStats.getInstance().getQuality();
        if (editedVideoQuality == 0) {
            lowQualityButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-LowOn.png", Texture.class))));
        } else {
            lowQualityButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-LowOff.png", Texture.class))));
        }
        // Same pattern as the resolution buttons, writing editedVideoQuality only.
        lowQualityButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                editedVideoQuality = 0;
                lowQualityButton.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-LowOn.png", Texture.class))));
                goodQualityButton.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-GoodOff.png", Texture.class))));
                epicQualityButton.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-EpicOff.png", Texture.class))));
                event.stop();
                return true;
            }
        });
        qualityTable.add(lowQualityButton).prefWidth(buttonSize).prefHeight(buttonSize).padBottom(paddingSize).align(Align.left).padRight(paddingSize);

        if (editedVideoQuality == 1) {
            goodQualityButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-GoodOn.png", Texture.class))));
        } else {
            goodQualityButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-GoodOff.png", Texture.class))));
        }
        goodQualityButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                editedVideoQuality = 1;
                goodQualityButton.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-GoodOn.png", Texture.class))));
                lowQualityButton.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-LowOff.png", Texture.class))));
                epicQualityButton.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-EpicOff.png", Texture.class))));
                event.stop();
                return true;
            }
        });
        qualityTable.add(goodQualityButton).prefWidth(buttonSize).prefHeight(buttonSize).padBottom(paddingSize).align(Align.left).padRight(paddingSize);

        if (editedVideoQuality == 2) {
            epicQualityButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-EpicOn.png", Texture.class))));
        } else {
            epicQualityButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-EpicOff.png", Texture.class))));
        }
        epicQualityButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                editedVideoQuality = 2;
                epicQualityButton.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-EpicOn.png", Texture.class))));
                lowQualityButton.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-LowOff.png", Texture.class))));
                goodQualityButton.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-GoodOff.png", Texture.class))));
                event.stop();
                return true;
            }
        });
        qualityTable.add(epicQualityButton).prefWidth(buttonSize).prefHeight(buttonSize).padBottom(paddingSize).align(Align.left).expandX();

    }

    /**
     * Per-frame order: clear, stop on an unrecorded rotation, sync recording state, re-show
     * controls after their delay, apply closed settings, rebuild and draw the camera preview, move
     * the settings sheet, draw the stage and scroller, then splash and recording timer. The
     * preview is drawn before stage.draw so every control appears over it, and splash and timer
     * after it so they appear above the controls.
     */
    @Override
    public void render(float delta) {
        // The clear color is basically the background color
        Gdx.graphics.getGL20().glClearColor(0f, 0f, 0f, 1F);
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // Detect screen rotation changes
        int currentScreenRotation = calcScreenRotation();
        // Returning here also skips the stage, so the screen stays cleared to black until resize
        // records the new rotation.
        if (currentScreenRotation != screenRotationDegrees) {
            Gdx.app.debug(TAG, "Detected changed orientation in render loop, no rendering!");
            return;
        }

        // Stop if platform stops
        if (recordingActive && !platformAPI.isRecording()) {
            // Covers a recording the platform ended on its own, as after resize or pause, which
            // stop it on the platform without clearing recordingActive.
            stopRecording();
        }

        // Show the recording controls again once the delay has passed
        enableRecordButtonDelay -= delta;
        // The delay counts down on every frame, so each request also sets it to 2 s. Example:
        // stopRecording sets 2 s, and at 60 fps the controls return about 120 frames later,
        // provided the platform no longer records.
        if (enableRecordButton && enableRecordButtonDelay <= 0 && !platformAPI.isRecording()) {
            enableRecordButton = false;
            recordButton.setVisible(true);
            recordButton.invalidate();
            shutterButton.setVisible(true);
            shutterButton.invalidate();
            selectcamButton.setVisible(true);
            selectcamButton.invalidate();
            selectMarketingOverlayButton.setVisible(true);
            selectMarketingOverlayButton.invalidate();
        }

        // Settings are applied only while the sheet is fully closed. A changed resolution or
        // quality is stored and resize is called with the current stage size, which releases
        // camera, preview and frame buffers so the next frames reopen them with the new values.
        if (settingsMode == 0) {
            boolean resized = false;

            // This is for changed preferences to take effect, but not while configuration dialog is closing
            if (LocalStats.getInstance().getResolution() != editedResolution) {
                LocalStats.getInstance().setResolution(editedResolution);
                resized = true;
            }
            if (LocalStats.getInstance().getQuality() != editedVideoQuality) {
                LocalStats.getInstance().setQuality(editedVideoQuality);
                resized = true;
            }
            if (resized) {
                resize((int) stage.getWidth(), (int) stage.getHeight());
            }
        }

        if (configWindow == null) {
            // The developer-mode target sits in the bottom-right corner; while a config window
            // exists it is moved one stage width off to the left.
            btnDevmode.setPosition(stage.getWidth() - btnDevmode.getWidth(), 0);

        } else {
            btnDevmode.setPosition(-stage.getWidth(), 0);
        }

        // Batch and camera are created on first use here rather than in the constructor.
        if (batch == null) {
            batch = new SpriteBatch();
        }
        if (openGLCam == null) {
            openGLCam = new OrthographicCamera();
        }
        // Update GL camera
        openGLCam.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // With the camera refitted to the window just above, the batch draws in window pixels with
        // the origin at the bottom left.
        openGLCam.update();
        batch.setProjectionMatrix(openGLCam.combined);

        // Render camera preview
        validateCameraDisplayPreview(delta);

        // Only once validateCameraDisplayPreview has created the second frame buffer.
        if (libgdxFbo2 != null) {

            float renderW = 0;
            float renderH = 0;
            batch.begin();

            // The color texture belongs to the frame buffer and is only borrowed for this draw.
            previewTexture = libgdxFbo2.getColorBufferTexture();

            // The texel scales compare how far each axis must stretch to fill the stage; the axis
            // that stretches less is cropped so the picture keeps its aspect.
            float texelScaleX = stage.getWidth() / previewTexture.getWidth();
            float texelScaleY = stage.getHeight() / previewTexture.getHeight();

            float xoffs = 0;
            float yoffs = 0;
            // Worked example: a 1080x1920 stage and a 1280x720 texture give scales 0.84 and 2.67,
            // so the else-if branch takes a centred strip 405 texels wide (xoffs 437) at full
            // height, and 405:720 equals 1080:1920.
            if (texelScaleX > texelScaleY) {
                // Scale uniformly
                renderW = previewTexture.getWidth();
                // Here the width stretches more, so the height is cropped: renderH shrinks by the
                // ratio of the two scales, and yoffs centres the kept band.
                renderH = previewTexture.getHeight() / (texelScaleX / texelScaleY);
                yoffs = (previewTexture.getHeight() - renderH) / 2;
            } else if (texelScaleY > texelScaleX) {
                // Scale uniformly
                renderW = previewTexture.getWidth() / (texelScaleY / texelScaleX);
                xoffs = (previewTexture.getWidth() - renderW) / 2;
                renderH = previewTexture.getHeight();
            } else {
                // Equal scales need no crop.
                renderW = previewTexture.getWidth();
                renderH = previewTexture.getHeight();
            }

            // The source rectangle, truncated to whole texels, is drawn over the whole stage
            // without flipping.
            batch.draw(previewTexture, 0, 0, stage.getWidth(), stage.getHeight(),
                    (int) xoffs, (int) yoffs, (int) renderW, (int) renderH, false, false);


            // The field is only cleared here, never disposed; the texture goes with its frame
            // buffer.
            previewTexture = null;
            batch.end();

        }

        // Repeats the first-use setup and camera update before the later splash and timer drawing,
        // but only when no config window is open and the font exists.
        if (configWindow == null && mainApp.fontNormal != null) {
            if (batch == null) {
                batch = new SpriteBatch();
            }
            if (openGLCam == null) {
                openGLCam = new OrthographicCamera();
                openGLCam.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            }
            // Update GL camera
            openGLCam.update();
            batch.setProjectionMatrix(openGLCam.combined);

        }

        if (recordingActive) {
            // Counts only while frames render, because it is summed from frame deltas.
            recordingTime += delta;
            // Green and blue pulse once per second between 0.4 and 1.0,
            // tinting the stop button red.
            stopButton.setColor(new Color(1, 0.7f + MathUtils.sin(MathUtils.PI2 * recordingTime) * 0.3f, 0.7f + MathUtils.sin(MathUtils.PI2 * recordingTime) * 0.3f, 1f));
        }

        // Slide in settings window?
        if (settingsMode == 1) {
            // Moves four screen heights per second, so a full slide takes a quarter second: at 60
            // fps on a 1920-high screen that is 128 pixels per frame over 15 frames. Overshoot is
            // clamped to 0 and the mode moves on to waiting.
            settingsY += 4 * delta * Gdx.graphics.getHeight();

            if (settingsY >= 0) {
                settingsY = 0f;
                settingsMode = 2;
            }
            settingsTable.setPosition(0, settingsY);
        } else if (settingsMode == 3) {
            // Closing either slides down at the same speed or, for a close that is not smooth,
            // jumps to the hidden position in one frame.
            if (smoothSettingsClose) {
                settingsY -= 4 * delta * Gdx.graphics.getHeight();
            } else {
                settingsY = -Gdx.graphics.getHeight();
            }

            // On arrival the sheet and catch-all are hidden and settingsMode returns to 0, which
            // lets the next render apply edited settings.
            if (settingsY <= -Gdx.graphics.getHeight()) {
                settingsY = -Gdx.graphics.getHeight();
                settingsMode = 0;
                settingsCatchAll.setVisible(false);
                settingsTable.setVisible(false);
            }
            settingsTable.setPosition(0, settingsY);
        }

        // Actors added to the stage after the sheet opened, such as float texts, would otherwise
        // draw above it, so both are raised again on every frame while the sheet is in use.
        if (settingsMode != 0) {
            // Ensure catch-all and menu are where they need to be
            settingsCatchAll.toFront();
            settingsTable.toFront();
        }

        // Do stage drawing (scene2d)
        stage.act(delta);
        // act, called just before, runs the actors' actions (pulses, float texts, the offer's
        // animation) ahead of drawing.
        stage.draw();

        // Drawn after the stage, so band and text appear above the controls.
        drawScroller(delta);

        // Splash handling
        if (initSplash) {
            // The first render after a resize restarts the timer; the splash itself is only drawn
            // until splashShown is set.
            initSplash = false;
            currentShowSplashTime = 0;
            showSplash = true;
        } else if (showSplash) {
            currentShowSplashTime += delta;

            // After 2.5 s the splash ends, and the first time that happens the random offer is
            // added.
            if (currentShowSplashTime > maxShowSplashTime) {
                showSplash = false;
                splashShown = true;
                if (!startCallForActionButtonAdded) {
                    startCallForActionButtonAdded = true;
                    addStartCallForAction();
                }
            } else if (!splashShown) {
                // With progress p = time / 2.5 the splash grows from 1.0x to 1.5x. Alpha follows
                // pow5In from 1 to 0, so it stays nearly opaque and fades late: at p = 0.5 alpha
                // is 1 - 0.5^5, about 0.97, and at p = 0.9 about 0.41.
                splashScaling = MathUtils.lerp(1.0f, 1.5f, currentShowSplashTime / maxShowSplashTime);
                splashAlpha = MathUtils.lerp(0.0f, 1.0f, currentShowSplashTime / maxShowSplashTime);
                splashAlpha = Interpolation.pow5In.apply(1.0f, 0.0f, currentShowSplashTime / maxShowSplashTime);

                // Size is texture size times device scale times growth factor, centred on the
                // stage.
                splashW = splashTexture.getWidth() * scaleFactor * splashScaling;
                splashH = splashTexture.getHeight() * scaleFactor * splashScaling;

                batch.begin();
                batch.setColor(1, 1, 1, splashAlpha);
                batch.draw(splashTexture, stage.getWidth() / 2 - splashW / 2, stage.getHeight() / 2 - splashH / 2, splashW, splashH);
                // The batch tint is reset to white so later draws with this batch are not faded.
                batch.setColor(Color.WHITE);

                // On top of that draw version
                GlyphLayout layout = new GlyphLayout(mainApp.fontNormal, "Version " + platformAPI.getVersionAsString() + (devMode ? "-d" : ""));

                // Version text at a fifth of the splash alpha, centred horizontally two text
                // heights below the top edge.
                mainApp.fontNormal.setColor(1, 1, 1, 0.2f * splashAlpha);
                mainApp.fontNormal.draw(batch, "Version " + platformAPI.getVersionAsString() + (devMode ? "-d" : ""), stage.getWidth() / 2 - layout.width / 2, stage.getHeight() - layout.height * 2f);
                batch.end();
            }
        }

        // The timer is drawn last, above the stage, on each recording frame.
        if (recordingActive) {
            batch.begin();
            mainApp.fontNormal.setColor(1, 1, 1, 1);
            // Target width 0 with center alignment centers the time over the stop button. String.format
            // uses the default locale, so the decimal separator may be a comma.
            mainApp.fontNormal.draw(batch, String.format("%.2f", recordingTime), stopButton.getX() + stopButton.getWidth() / 2f, stopButton.getY() + stopButton.getHeight() * 1.25f, 0, Align.center, false);

            batch.end();
        }
    }

    /**
     * Picks an offer type and adds nothing for type 0. Otherwise the offer button appears in the
     * screen centre, glides to the top in 2 s with pow5Out easing, shows its caption below, waits
     * 5 s, slides off the top edge in 2 s and removes itself, about 9 s in all. A tap runs the
     * offer's action; every offer except the share one records its acceptance in LocalStats.
     */
    void addStartCallForAction() {
        startCallForActionType = randomizeStartCallForActionType();

        if (startCallForActionType == 0) {
            return;
        }

        // The icon index is the type minus one.
        startCallForActionButton = new Button(new TextureRegionDrawable(new TextureRegion(assetManager.get(startCallForActionIcon[startCallForActionType - 1], Texture.class))));

        startCallForActionButton.setSize(startCallForActionButton.getWidth() * scaleFactor, startCallForActionButton.getHeight() * scaleFactor);
        stage.addActor(startCallForActionButton);
        startCallForActionButton.setVisible(true);
        // Starts centred on the screen; the action sequence below moves it from here.
        startCallForActionButton.setPosition(Gdx.graphics.getWidth() / 2 - startCallForActionButton.getWidth() / 2, Gdx.graphics.getHeight() / 2 - startCallForActionButton.getHeight() / 2);

        startCallForActionButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "startCallForActionButton button touchdown");
                // The type is read at tap time from the field, which holds the value picked when
                // this button was made.
                switch (startCallForActionType) {
                    case 1:
                        LocalStats.getInstance().submitRatingRequestAccepted();
                        platformAPI.rateInStore();
                        break;
                    case 2:
                        platformAPI.shareSocial("https://play.google.com/store/apps/details?id=com.drabelia.videofaceblender", "Video Face Blender is cool!");
                        break;
                    case 3:
                        LocalStats.getInstance().submitVideoWarpRequestAccepted();
                        platformAPI.promoteInStore("com.drabelia.videowarp");
                        break;
                    case 4:
                        LocalStats.getInstance().submitTwitterRequestAccepted();
                        platformAPI.openWebPage("https://twitter.com/ExampleStudio");
                        break;
                    case 5:
                        LocalStats.getInstance().submitInstagramRequestAccepted();
                        platformAPI.openWebPage("https://www.instagram.com/ExampleStudio/");
                        break;
                }
                return true;
            }
        });

        // The end position leaves a quarter of a shader-toggle height above the button, matching
        // the left column's top margin.
        startCallForActionButton.addAction(sequence(Actions.moveTo(Gdx.graphics.getWidth() / 2 - startCallForActionButton.getWidth() / 2, Gdx.graphics.getHeight() - startCallForActionButton.getHeight() - gfxButton.getHeight() / 4, 2, Interpolation.pow5Out),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The caption is centred under the button's final position, 0.35 of its
                        // height below its lower edge, and does not float upward; like other float
                        // texts it fades over 2.5 s, and it can be null if no font was loaded.
                        startCallForActionLabel = addFloatText(startCallForActionText[startCallForActionType - 1],
                                Gdx.graphics.getWidth() / 2,
                                Gdx.graphics.getHeight() - startCallForActionButton.getHeight() - gfxButton.getHeight() / 4 - startCallForActionButton.getHeight() * 0.35f,
                                false);
                    }
                }),
                Actions.delay(5f),
                Actions.moveTo(Gdx.graphics.getWidth() / 2 - startCallForActionButton.getWidth() / 2, Gdx.graphics.getHeight(), 2),
                Actions.removeActor()));

    }

    /**
     * Builds a list of eligible offer types that always contains 0 for none and returns one of
     * them uniformly at random; MathUtils.random(n) includes n, so random(size - 1) covers every
     * index. Example: three whole days since install, 8 saves, nothing accepted. Rating needs more
     * than ten saves and is skipped, share enters on a coin flip, the editor offer enters, and the
     * follow offers need more days and saves, giving {0, 2, 3} or {0, 3}.
     */
    int randomizeStartCallForActionType() {
        Array<Integer> choice = new Array<Integer>();

        // NONE
        choice.add(0);

        // Ask for a rating
        long currentTime = System.currentTimeMillis();
        long installationTime = LocalStats.getInstance().getInstallationTime();
        // Rating: more than one whole day since install, more than ten saves, and not accepted
        // before.
        if (dayDiff(currentTime, installationTime) > 1 && LocalStats.getInstance().getNumTotalSaves() > 10) {
            if (LocalStats.getInstance().getRatingRequestAccepted() == false) {
                choice.add(1);
            }
        }

        // Please tell your friends about this app
        if (dayDiff(currentTime, installationTime) > 0 && LocalStats.getInstance().getNumTotalSaves() > 5) {
            // Half the time the share offer is left out even when eligible.
            if (MathUtils.random(1) == 0) {
                choice.add(2);
            }
        }

        // Please check out VideoWarp
        if (dayDiff(currentTime, installationTime) > 2 && LocalStats.getInstance().getNumTotalSaves() > 5) {
            // Editor offer: more than two whole days, more than five saves, not accepted before.
            if (LocalStats.getInstance().getVideoWarpRequestAccepted() == false) {
                choice.add(3);
            }
        }

        // Please follow at Twitter
        if (dayDiff(currentTime, installationTime) > 8 && LocalStats.getInstance().getNumTotalSaves() > 15) {
            // Follow offers need more than fifteen saves and more than eight days or more than
            // five days respectively, and are dropped once accepted.
            if (LocalStats.getInstance().getTwitterRequestAccepted() == false) {
                choice.add(4);
            }
        }

        // Please follow at Instagram
        if (dayDiff(currentTime, installationTime) > 5 && LocalStats.getInstance().getNumTotalSaves() > 15) {
            if (LocalStats.getInstance().getInstagramRequestAccepted() == false) {
                choice.add(5);
            }
        }

        return choice.get(MathUtils.random(choice.size - 1));
    }

    /**
     * Whole days between two millisecond timestamps, logged for debugging.
     */
    long dayDiff(long current, long old) {

        // The conversion truncates, so 47 hours counts as 1 day. If the clock is behind the
        // installation time, the result is zero or negative, and every offer is skipped.
        long days = TimeUnit.DAYS.convert(current - old, TimeUnit.MILLISECONDS);
        Gdx.app.debug(TAG, "Day Diff: " + days);
        return days;
    }

    /**
     * Starts a right-to-left text crawl at the right screen edge, moving a third of the screen
     * width per second; drawScroller stops it once the whole text has passed the left edge.
     * Example: on a 1080-wide screen a 600-pixel text moves 360 px/s and stops after (1080 + 600)
     * / 360, about 4.7 s.
     */
    void startScroller(String text, float yOffset) {
        drawScroller = true;
        scrollerYOffset = yOffset;
        scrollerX = Gdx.graphics.getWidth();
        scrollerXSpeed = Gdx.graphics.getWidth() / 3f;
        scrollerText = new StringBuffer();
        scrollerText.append(text);
    }

    /**
     * Only stops drawing; position and text stay until the next startScroller overwrites them.
     */
    void stopScroller() {
        drawScroller = false;
    }

    /**
     * Ends a recording on the platform and updates the screen: hides stop, records a video save,
     * floats a saved message above the record button's spot, and builds fresh play and share
     * result buttons at the bottom left. Record, shutter, camera switch and overlay selector stay
     * hidden until render shows them again 2 s later, and only once the platform no longer
     * records.
     */
    void stopRecording() {
        platformAPI.stopRecording();
        recordingActive = false;
        stopButton.setVisible(false);
        LocalStats.getInstance().submitVideoSave();
        // Floats up from the top centre of the record button, which is still hidden at this point.
        addFloatText("saved to gallery", recordButton.getX() + recordButton.getWidth() / 2, recordButton.getY() + recordButton.getHeight(), true);

        // Present play and share buttons
        if (playButton != null) {
            playButton.remove();
        }
        if (showButton != null) {
            showButton.remove();
        }
        if (shareButton != null) {
            shareButton.remove();
        }

        // Play takes the same bottom-left slot as the photo show button removed just above, so the
        // two never overlap.
        playButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-play.png", Texture.class))));
        playButton.setSize(playButton.getWidth() * scaleFactor, playButton.getHeight() * scaleFactor);
        stage.addActor(playButton);

        playButton.setVisible(true);
        playButton.setPosition(playButton.getWidth() / 4, playButton.getHeight() / 4);

        playButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Read at tap time; a null path makes the tap do nothing.
                String videoPath = platformAPI.getLastVideoSavedToGallery();
                if (videoPath != null) {
                    platformAPI.playVideo(videoPath);
                }
                return true;
            }
        });
        playButton.setOrigin(playButton.getWidth() / 2, playButton.getHeight() / 2);

        // Same two-pulse sequence as after a photo, 0.8 s in all, followed by the share button's
        // pulses after its 0.8 s delay.
        playButton.addAction(repeat(2, sequence(scaleTo(1.25f, 1.25f, 0.1f), scaleTo(1f, 1f, 0.3f))));


        shareButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-share.png", Texture.class))));
        shareButton.setSize(shareButton.getWidth() * scaleFactor, shareButton.getHeight() * scaleFactor);
        stage.addActor(shareButton);

        shareButton.setVisible(true);
        shareButton.setPosition(shareButton.getWidth() / 4, shareButton.getHeight() * 1.5f);

        shareButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                String videoPath = platformAPI.getLastVideoSavedToGallery();
                if (videoPath != null) {
                    platformAPI.shareVideo(videoPath);
                }
                return true;
            }
        });

        shareButton.setOrigin(shareButton.getWidth() / 2, shareButton.getHeight() / 2);
        shareButton.addAction(sequence(delay(0.8f), repeat(2, sequence(scaleTo(1.25f, 1.25f, 0.1f), scaleTo(1f, 1f, 0.3f)))));

        // Picked up by render's enable step once the 2 s have passed.
        enableRecordButton = true;
        enableRecordButtonDelay = 2f;
    }

    /**
     * Scale from assets designed for 1080 pixels to this screen: the shorter side over 1080, so
     * 720x1280 gives 0.667 and 1440x2560 gives 1.333. Values read later, such as new buttons and
     * the splash size, use the new factor; actors already sized keep their size.
     */
    void calcScaleFactor() {
        // Device scale friendly
        scaleFactor = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) / 1080f;
    }

    /**
     * Advances the scroller by the frame delta and draws it; nothing happens while it is off or
     * the font is missing. The band is a translucent black strip three text heights tall hanging
     * from the top edge, pushed down by scrollerYOffset, with the text near its top.
     */
    void drawScroller(float delta) {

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
            // Blending is on only around the filled rectangle, so its 0.8 alpha lets the preview
            // show through.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(0f, 0f, 0f, 0.8f);
            // Band height is three text heights, spanning the full screen width.
            shapeRenderer.rect(0f, Gdx.graphics.getHeight() -
                    textLayout.height * 3f - scrollerYOffset,
                    Gdx.graphics.getWidth(), textLayout.height * 3f);
            shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);

            // draw scrolling text
            openGLCam.update();
            // The batch gets the same projection as the band, so text and band line up.
            batch.setProjectionMatrix(openGLCam.combined);
            batch.begin();
            mainApp.fontNormal.setColor(Color.WHITE);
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
     * Called by libGDX on size changes and by render after settings change. Fonts and scale come
     * first, then every layout and the settings rebuild; the offer button and caption are dropped;
     * finally recording, preview and camera are released and both frame buffers disposed, with all
     * validity flags cleared so the next render rebuilds the camera pipeline at the new size and
     * rotation. initSplash restarts the splash timer.
     */
    @Override
    public void resize(int width, int height) {
        Gdx.app.log(TAG, "main menu resize, w: " + width + ", h: " + height);
        // Passing true centres the stage camera, so stage coordinates run from 0 to the new size.
        stage.getViewport().update(width, height, true);
        if (openGLCam != null) openGLCam.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // Font size is a fixed share of the shorter side with integer division: 1080 gives 60, 720
        // gives 40.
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

        // Sliders before their labels, because label positions come from the sliders' heights;
        // repositionSliderLabels also creates the labels on its first call.
        repositionSliders();

        repositionSliderLabels();

        repositionSettings();

        // The sheet is rebuilt so its sizes follow the toggle widths; this also reloads the edited
        // settings from LocalStats.
        populateSetting();

        // The mixer-closing catch-all follows the new window size.
        catchAll.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // The offer's animation aims at positions computed for the old size, so button and caption
        // are dropped; startCallForActionButtonAdded keeps a new offer from appearing.
        if(startCallForActionButton != null) startCallForActionButton.remove();
        if(startCallForActionLabel != null) startCallForActionLabel.remove();

        if(configWindow != null) {
            // A window, if any, is closed and reopened so it is rebuilt for the new size.
            closeConfigurationWindow();
            showConfigurationWindow();
        }

        // The shape renderer is replaced on every resize.
        if (shapeRenderer != null) shapeRenderer.dispose();
        shapeRenderer = new ShapeRenderer();

        // Recording stops on the platform but recordingActive is left as it is; render runs
        // stopRecording once the platform reports that it is no longer recording.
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

        // Stored last, so render's rotation check passes from the next frame on.
        screenRotationDegrees = calcScreenRotation();
    }



    /**
     * Adds 90 degrees to the reported rotation on devices whose natural orientation is portrait,
     * so 0 and 180 mean a landscape screen on either kind of device. A portrait-native phone held
     * upright gives 90; turned by 270 it gives (90 + 270) % 360 = 0.
     */
    int calcScreenRotation() {
        int nativeOrientationCompensation =
                Gdx.input.getNativeOrientation() == Input.Orientation.Portrait ?
                        90 : 0;
        return (nativeOrientationCompensation + Gdx.input.getRotation()) % 360;
    }

    @Override
    public void show() {
        Gdx.app.log(TAG, "main menu show");

        // This screen comes before the stage, so keyUp sees the back key before any actor does.
        InputMultiplexer im = new InputMultiplexer();
        im.addProcessor(this);
        im.addProcessor(stage);
        Gdx.input.setInputProcessor(im);
        // Catching the back key keeps the platform from handling it, so keyUp decides what it
        // does.
        Gdx.input.setCatchBackKey(true);

        leaveMainMenuScreenDelay = false;

        platformAPI.sendScreenEvent("MainMenu");
    }

    /**
     * Stops recording and releases preview, camera and both frame buffers, leaving the validity
     * flags and recordingActive untouched; validateCameraDisplayPreview clears the flags when the
     * platform reports no running preview, and render calls stopRecording once the platform no
     * longer records.
     */
    @Override
    public void pause() {
        Gdx.app.log(TAG, "main menu pause");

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

    /**
     * Closes the settings sheet without animation on the next frame.
     */
    @Override
    public void resume() {
        closeSettings(false);

        Gdx.app.log(TAG, "main menu resume");
    }

    /**
     * Frees the skin, batch and shape renderer; textures come from the shared asset manager and
     * the stage from the app, so they are left alone.
     */
    @Override
    public void dispose() {
        Gdx.app.log(TAG, "main menu dispose");
        skin.dispose();
        if (batch != null) batch.dispose();
        if (shapeRenderer != null) shapeRenderer.dispose();
    }

    /**
     * Clears every actor from the stage shared with the other screens and stops the scroller.
     */
    private void leaveMainMenuScreen() {
        leaveMainMenuScreenDelay = false;

        stage.clear();
        stopScroller();
    }

    /**
     * Logs and reports the screen event; no window is created, so configWindow keeps its value.
     */
    void showConfigurationWindow() {
        Gdx.app.debug(TAG, "Main menu: Trying to show config menu, doesn't exist");

        platformAPI.sendScreenEvent("ConfigMenu");
    }

    /**
     * Removes the window and reports the return to the main menu; does nothing when there is no
     * window.
     */
    void closeConfigurationWindow() {
        if(configWindow != null) {
            configWindow.remove();
            configWindow = null;

            platformAPI.sendScreenEvent("MainMenu");
        }
    }

    /**
     * Back or Escape is handled in priority order: an opening or open settings sheet slides out,
     * else any open mixer closes, else visible sliders hide, else a recording stops, else the app
     * exits. Returning true marks the key as handled, and a sheet that is already closing falls
     * through to the later steps.
     */
    @Override
    public boolean keyUp(int keycode) {
        if(keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
            Gdx.app.debug(TAG, "Main menu: BACK button pressed");

            if (settingsMode == 1 || settingsMode == 2) {
                settingsMode = 3;
                return true;
            }
            else {
                // All five mixers are closed together, whichever of them is open.
                if (gfxButton.isChecked() || faceFxMixerButton.isChecked() ||
                    countryFxButton.isChecked() || spriteFxButton.isChecked() || liquidFxButton.isChecked()) {
                    removeShaderMixer();
                    removeFaceFxMixer();
                    removeCountryFxMixer();
                    removeSpriteFxMixer();
                    removeLiquidFxMixer();
                    return true;
                }
                else if (effectSlider1.isVisible()) {
                    // Checking slider 1 is enough, because every effect with controls shows slider
                    // 1, and slider 2 only alongside it.
                    removeSliders();
                    return true;
                }
                else if(recordingActive) {
                    stopRecording();
                    return true;
                }
                // Main menu start back button pressed - exit
                else {
                    // Reports the exit to the platform before closing the app.
                    platformAPI.sendFeatureEvent("MainMenu", "ExitBackButton");
                    Gdx.app.exit();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the camera pipeline in stages, each only once the one before holds: open the
     * camera, create two frame buffers matching the preview size, then start the preview after a
     * delay. render calls it every frame, so a stage that fails is retried on the next one.
     */
    void validateCameraDisplayPreview(float delta) {

        int screenRotation = calcScreenRotation();

        // When the platform reports no running preview, all three flags drop, and the camera and
        // both buffers are set up again in this same call, including during the wait before the
        // first start.
        if(!platformAPI.previewRunning()) {
            previewValid = false;
            cameraValid = false;
            fbosValid = false;
        }

        // Configure camera if needed
        if (!cameraValid) {
            Gdx.app.debug(TAG, "getDisplayRotation() returned: " + screenRotation);
            Gdx.app.debug(TAG, "validateCameraDisplayPreview() initializing camera");

            // The camera is chosen by cameraDirection, which the camera-switch button toggles.
            platformAPI.initCamera(cameraDirection);

            // A preview width of -1 means the camera did not open; cameraValid stays false and
            // initCamera is tried again next frame.
            if (platformAPI.getCameraPreviewWidth() != -1) {
                cameraValid = true;
                // The camera stores the resolution it could apply; it is no edit to write back
                editedResolution = LocalStats.getInstance().getResolution();
            }
        }

        // Prepare frame buffer objects if needed
        if (cameraValid && !fbosValid) {
            // The old buffer is disposed first, since a new one is made each time the flags are
            // cleared.
            if (libgdxFbo != null) libgdxFbo.dispose();
            // At 0 or 180 degrees, a landscape screen, the buffer takes the preview size as given;
            // otherwise width and height swap, so a 1280x720 preview gets a 720x1280 buffer.
            if (screenRotation == 0 || screenRotation == 180) {
                libgdxFbo = new FrameBuffer(Pixmap.Format.RGBA8888, platformAPI.getCameraPreviewWidth(), platformAPI.getCameraPreviewHeight(), false);
            } else {
                libgdxFbo = new FrameBuffer(Pixmap.Format.RGB888, platformAPI.getCameraPreviewHeight(), platformAPI.getCameraPreviewWidth(), false);
            }
            // Linear filtering smooths the scaled preview draw, and mirrored repeat defines what
            // samples beyond the texture edge return.
            libgdxFbo.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            libgdxFbo.getColorBufferTexture().setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

            // Cleared to opaque black once, so the first frames show black instead of undefined
            // contents.
            libgdxFbo.begin();
            Gdx.graphics.getGL20().glClearColor(0, 0, 0, 1);
            Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
            libgdxFbo.end();
            Gdx.app.debug(TAG, "libgdxFbo created..");

            // The second buffer is made with the same size rule; render draws its texture as the
            // visible preview.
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
            // From 0.5 s at 60 fps, about 30 frames pass before the first attempt. Success zeroes
            // the delay, so a later restart is tried in the very call that finds the buffers
            // ready; failure waits 2 s.
            if(previewStartDelay < 0) {
                Gdx.app.debug(TAG, "..starting preview");
                // Both buffers go to the platform with the two effect textures; on success the
                // controls are scheduled to reappear after 2 s.
                if (platformAPI.startPreview(libgdxFbo, libgdxFbo2, screenRotation, kernelFxTexture, noiseTexture, null)) {
                    enableRecordButton = true;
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


    /**
     * Only logs.
     */
    @Override
    public void onConfigChanged() {
        Gdx.app.debug(TAG, "onConfigChanged() called on MainMenuScreen - just a placeholder");
    }

    /**
     * Same formulas as in the constructor. With slider height equal to toggle height h, slider 1
     * sits at H - 2.5h and slider 2 at H - 5h: for h = 100 on a 1920-high screen, y 1670 and 1420.
     */
    void repositionSliders() {
        effectSlider1.setSize(Gdx.graphics.getWidth() - gfxButton.getWidth() * 3f, gfxButton.getHeight());
        effectSlider1.setPosition(Gdx.graphics.getWidth() / 2 - effectSlider1.getWidth() / 2f, Gdx.graphics.getHeight() -
                effectSlider1.getHeight() * 2f - gfxButton.getHeight() * 2f / 4f);

        effectSlider2.setSize(Gdx.graphics.getWidth() - gfxButton.getWidth() * 3f, gfxButton.getHeight());
        effectSlider2.setPosition(Gdx.graphics.getWidth() / 2 - effectSlider2.getWidth() / 2f, Gdx.graphics.getHeight() -
                effectSlider2.getHeight() * 4f - gfxButton.getHeight() * 4f / 4f);
    }

    /**
     * On the first call, creates the two labels hidden and untouchable. On every call, gives them
     * a style with the current font and puts each label just above its slider: label 1 at H -
     * 1.25h and label 2 at H - 3.75h, which for h = 100 on 1920 is y 1795 and 1545.
     */
    void repositionSliderLabels() {
        if(sliderLabel1 == null){
            Label.LabelStyle labelStyle = new Label.LabelStyle(mainApp.fontNormal, new Color(Color.WHITE));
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

        // A fresh style on every call lets the labels pick up whatever font mainApp.fontNormal
        // holds after generateFonts.
        Label.LabelStyle labelStyle = new Label.LabelStyle(mainApp.fontNormal, new Color(Color.WHITE));
        sliderLabel1.setStyle(labelStyle);
        sliderLabel1.setPosition(Gdx.graphics.getWidth() / 2 - effectSlider1.getWidth() / 2f,
                Gdx.graphics.getHeight() - effectSlider1.getHeight() -
                        gfxButton.getHeight() / 4f);
        sliderLabel2.setStyle(labelStyle);
        sliderLabel2.setPosition(Gdx.graphics.getWidth() / 2 - effectSlider2.getWidth() / 2f,
                Gdx.graphics.getHeight() - effectSlider2.getHeight() * 3f -
                        gfxButton.getHeight() * 3f / 4f);
    }

    /**
     * Resizes catch-all and sheet to the window and snaps settingsY to the end of any slide in
     * progress: in while opening or open, out while closing.
     */
    void repositionSettings() {
        settingsCatchAll.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        settingsTable.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        if (settingsMode == 1 || settingsMode == 2)
            settingsY = 0f;
        else if (settingsMode == 3)
            settingsY = -Gdx.graphics.getHeight();

        settingsButton.setPosition(Gdx.graphics.getWidth() - settingsButton.getWidth() - settingsButton.getWidth() / 4f,
                settingsButton.getHeight() / 4f);
    }

    /**
     * Places the bottom and right-side controls again and hides record, shutter, camera switch and
     * overlay selector; they return only through render's enable step after the next successful
     * preview start. Play and the left-column toggles are placed again too.
     */
    void repositionCameraControls() {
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
        faceFxMixerButton.setPosition(faceFxMixerButton.getWidth() / 4f, stage.getHeight() - faceFxMixerButton.getHeight() / 4f*2f - faceFxMixerButton.getHeight() * 2f);
        countryFxButton.setPosition(countryFxButton.getWidth() / 4f, stage.getHeight() - countryFxButton.getHeight() / 4f * 3f - countryFxButton.getHeight() * 3f);
        spriteFxButton.setPosition(spriteFxButton.getWidth() / 4f, stage.getHeight() - spriteFxButton.getHeight() / 4f * 4f - spriteFxButton.getHeight() * 4f);
    }

    /**
     * The first call builds the grid: rows of up to six effects, starting right of the shader
     * toggle at its height, each later row one button height lower, 46 effects in eight rows.
     * Later calls only show the existing entries again. Sliders are hidden first, so the previous
     * effect's controls do not stay on screen.
     */
    void addShaderMixer() {
        removeSliders();
        // buttons already created: just show them again
        if (shaderButtons != null) {
            // Entries keep their checked state while hidden, so reopening shows the earlier
            // choices.
            for(int i = 0; i < shaderButtons.size; i++) {
                shaderButtons.get(i).setVisible(true);
                shaderButtons.get(i).invalidate();
            }
            return;
        }
        shaderButtons = new Array<Button>();
        // Layout cursor: one toggle width right of the shader toggle, on its row, with cells of
        // the toggle's size.
        buttonX = gfxButton.getX() + gfxButton.getWidth();
        buttonY = gfxButton.getY();
        buttonWidth = gfxButton.getWidth();
        buttonHeight = gfxButton.getHeight();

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

        // Row break: the cursor goes back to the first column, one button height down.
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
        // Indices come from shaderButtons.size before each call, which is that effect's own toggle
        // slot. This row starts at entry 72 (six rows of six pairs before it), so Jungle splash at
        // 74 lists 72, 76, 78, 80 and 82.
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

    /**
     * Puts the shader toggle back in the left column and, if the grid exists, lays it out again
     * with a fresh cursor. Row breaks are taken from the old layout: whenever a toggle's stored y
     * differs from the current row's, a new row starts. Example: entries 0 to 11 share one old y
     * and entry 12 has another, so entries 12 and 13 start row two.
     */
    void repositionShaderMixer() {
        gfxButton.setPosition(gfxButton.getWidth()/4, stage.getHeight() - gfxButton.getHeight() / 4-gfxButton.getHeight());
        Gdx.app.debug(TAG, "stage height: " + stage.getHeight());
        if (shaderButtons == null) {
            return;
        }
        buttonX = gfxButton.getX() + gfxButton.getWidth();
        buttonY = gfxButton.getY();
        buttonWidth = gfxButton.getWidth();
        buttonHeight = gfxButton.getHeight();

        // Needs at least one entry; each addShaderButton call adds a pair, so get(0) and get(i +
        // 1) exist.
        float row = shaderButtons.get(0).getY();
        for (int i = 0; i < shaderButtons.size; i += 2) {
            Button b = shaderButtons.get(i);
            if (b.getY() != row) {
                // switch to next row
                buttonX = gfxButton.getX() + gfxButton.getWidth();
                buttonY -= gfxButton.getHeight();
                row = b.getY();
            }
            b.setPosition(buttonX, buttonY);
            // The overlay at the odd index follows its toggle.
            shaderButtons.get(i + 1).setPosition(buttonX, buttonY);
            buttonX += buttonWidth;
        }
    }

    // conflictingEffectButtonIndeces: an array of indeces of shader buttons that must be untoggled once the current shader buttons is toggled
    void addShaderButton(final String effectName, final String visibleEffectName, Texture up, Texture down, Texture symbol, final String[] controls, final float[] defaultControlValues, final int[] conflictingEffectButtonIndeces) {
        // Creates one effect as a pair at the cursor: a toggle, then a non-touchable overlay image
        // of the same size on top of it, and moves the cursor one cell right. Checking the toggle
        // unchecks the listed conflicts, gives the sliders up to two controls with their defaults,
        // defines the effect's FBO shader symbol and floats its name; unchecking undefines the
        // symbol. defaultControlValues needs one value per control used.
        Button button = new Button(new TextureRegionDrawable(new TextureRegion(up)), new TextureRegionDrawable(new TextureRegion(down)), new TextureRegionDrawable(new TextureRegion(down)));
        button.setSize(buttonWidth, buttonHeight);
        stage.addActor(button);
        // The toggle goes in first, so its index is the even slot that conflict lists refer to.
        shaderButtons.add(button);
        button.setPosition(buttonX, buttonY);
        button.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                if (((Button)actor).isChecked()) {
                    if (conflictingEffectButtonIndeces != null) {
                        for (int i = 0; i < conflictingEffectButtonIndeces.length; i++) {
                            // Unchecking a conflict fires that toggle's own listener at once,
                            // which undefines its symbol before this effect's symbol is defined.
                            shaderButtons.get(conflictingEffectButtonIndeces[i]).setChecked(false);
                        }
                    }

                    if (controls != null) {
                        if (controls.length > 0) {
                            effectControlName1 = controls[0];
                            effectSlider1.setValue(defaultControlValues[0]);
                            effectSlider1.setVisible(true);
                            sliderLabel1.setText(effectControlName1);
                            sliderLabel1.setVisible(true);
                            // The grid is hidden as soon as an effect with controls is picked,
                            // leaving the sliders over the preview. removeShaderMixer unchecks the
                            // shader toggle, whose listener calls removeShaderMixer again; that
                            // second call finds the toggle already unchecked, so no further event
                            // fires.
                            removeShaderMixer();
                            // Only the FBO control is set here; the OES path receives the value
                            // when the slider's listener fires.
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

                    platformAPI.defineFBOShaderSymbol(effectName);
                    addFloatText(visibleEffectName, actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2, true);
                } else {
                    platformAPI.undefineFBOShaderSymbol(effectName);
                }
            }
        });

        Button overlayButton = new Button(new TextureRegionDrawable(new TextureRegion(symbol)));
        overlayButton.setSize(buttonWidth, buttonHeight);
        stage.addActor(overlayButton);
        shaderButtons.add(overlayButton);
        overlayButton.setPosition(buttonX, buttonY);
        // Touches pass through the overlay to the toggle beneath it.
        overlayButton.setTouchable(Touchable.disabled);

        buttonX += buttonWidth;
    }

    /**
     * Unchecks the shader toggle and hides every entry; checked effects stay checked and their
     * symbols stay defined, so closing the mixer keeps the look.
     */
    void removeShaderMixer() {
        if (gfxButton != null) {
            gfxButton.setChecked(false);
        }
        if (shaderButtons != null) {
            for (int i = 0; i < shaderButtons.size; i++) {
                shaderButtons.get(i).setVisible(false);
            }
        }
    }

    /**
     * Builds the face grid on the first call and otherwise shows it again. Rows begin one button
     * height above the face toggle: six, five and four warp effects, then five, four and four
     * more. numWarpEffects, taken after the warp rows, splits faceFxButtons into two groups;
     * within a group only one effect can be checked, but one effect from each group can be on at
     * once.
     */
    void addFaceFxMixer() {
        removeSliders();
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

            // 15 effects added so far, with two entries each, so this is 30.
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

    /**
     * Same re-layout as repositionShaderMixer, with rows starting one button height above the face
     * toggle.
     */
    void repositionFaceFxMixer() {
        faceFxMixerButton.setPosition(faceFxMixerButton.getWidth()/4, stage.getHeight() - faceFxMixerButton.getHeight() / 4*2-faceFxMixerButton.getHeight()*2);
        Gdx.app.debug(TAG, "stage height: " + stage.getHeight());
        if (faceFxButtons == null) {
            return;
        }
        buttonX = faceFxMixerButton.getX() + faceFxMixerButton.getWidth();
        buttonY = faceFxMixerButton.getY() + faceFxMixerButton.getHeight()*1;
        buttonWidth = faceFxMixerButton.getWidth();
        buttonHeight = faceFxMixerButton.getHeight();

        float row = faceFxButtons.get(0).getY();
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

    /**
     * Same pair layout as addShaderButton, but effects go to the OES shader path, and exclusivity
     * comes from the group split instead of an index list.
     */
    void addFaceFxButton(final String effectName, final String visibleEffectName, Texture upTexture, Texture checkedTexture, Texture overlayTexture,
                         final String[] controls, final float[] defaultControlValues) {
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
                int groupStart, groupSize;
                if (eventActor.isChecked()) {
                    // Uncheck the other buttons of the same group (warp effects or the rest)
                    if (faceFxButtons.indexOf(eventActor, true) < numWarpEffects) {
                        groupStart = 0;
                        groupSize = numWarpEffects;
                    } else {
                        groupStart = numWarpEffects;
                        groupSize = faceFxButtons.size - numWarpEffects;
                    }
                    for (int i = groupStart; i < groupStart + groupSize; i++) {
                        Button button = faceFxButtons.get(i);
                        if (button != eventActor) {
                            button.setChecked(false);
                        }
                    }

                    if (controls != null) {
                        if (controls.length > 0) {
                            effectControlName1 = controls[0];
                            effectSlider1.setValue(defaultControlValues[0]);
                            effectSlider1.setVisible(true);
                            sliderLabel1.setText(effectControlName1);
                            sliderLabel1.setVisible(true);

                            // As in the shader mixer, the grid is hidden once an effect with
                            // controls is picked; only the OES control is set directly.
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

        buttonX += buttonWidth;
    }

    /**
     * Hides the grid and unchecks the face toggle; chosen effects stay on.
     */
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
     * Builds three rows of five effects on the first call, starting two button heights above the
     * country toggle so the last row is level with it; later calls only show them. These effects
     * have no controls and no conflict lists, so several can be checked together.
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

    /**
     * Same re-layout pattern, with rows starting two button heights above the country toggle.
     */
    void repositionCountryFxMixer() {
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
            if (button.getY() != curButtonY) {
                buttonX = countryFxButton.getX() + countryFxButton.getWidth();
                buttonY -= countryFxButton.getHeight();
                curButtonY = button.getY();
            }
            button.setPosition(buttonX, buttonY);
            countryFxButtons.get(i + 1).setPosition(buttonX, buttonY);
            buttonX += buttonWidth;
        }
    }

    /**
     * Pair layout as in the other mixers; the toggle defines or undefines an FBO shader symbol and
     * floats the name when checked.
     */
    void addCountryFxButton(final String effectName, final String visibleEffectName, Texture upTexture, Texture checkedTexture, Texture overlayTexture) {
        Button button = new Button(new TextureRegionDrawable(new TextureRegion(upTexture)),
                new TextureRegionDrawable(new TextureRegion(checkedTexture)),
                new TextureRegionDrawable(new TextureRegion(checkedTexture)));

        button.setSize(buttonWidth, buttonHeight);
        stage.addActor(button);
        countryFxButtons.add(button);
        button.setPosition(buttonX, buttonY);
        button.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                if (((Button) actor).isChecked()) {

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

    /**
     * Builds six rows on the first call, starting three button heights above the sprite toggle;
     * later calls only show them. In rows one to three each effect lists every other effect of its
     * row as a conflict, so only one per row can be on; rows four to six list none and combine
     * freely.
     */
    void addSpriteFxMixer() {
        removeSliders();
        if (spriteFxButtons != null) {
            for(int i = 0; i < spriteFxButtons.size; i++) {
                spriteFxButtons.get(i).setVisible(true);
                spriteFxButtons.get(i).invalidate();
            }
        }
        else {
            spriteFxButtons = new Array<Button>();
            buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
            buttonY = spriteFxButton.getY() + spriteFxButton.getHeight() * 3;
            buttonWidth = spriteFxButton.getWidth(); buttonHeight = spriteFxButton.getHeight();
            // Row one's lists run from +2..+10 on the first effect to -2..-10 on the last, each an
            // offset from the effect's own slot; the sixth effect, at slot 10, lists 8, 6, 4, 2
            // and 0.
            addSpriteFxButton(Effect.BLUE_EYES, "Blue Eyes", assetManager.get("textures/button-shader.png", Texture.class), assetManager.get("textures/button-shaderchecked.png", Texture.class), assetManager.get("textures/overlay-blueeyes.png", Texture.class),
                    new int[] {spriteFxButtons.size + 2, spriteFxButtons.size + 4, spriteFxButtons.size + 6, spriteFxButtons.size + 8, spriteFxButtons.size + 10
                    });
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
            buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
            buttonY -= spriteFxButton.getHeight();
            // Row two starts at entry 12, so its first effect lists 14, 16 and 18.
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

    /**
     * Same re-layout pattern, with rows starting three button heights above the sprite toggle.
     */
    void repositionSpriteFxMixer() {
        spriteFxButton.setPosition(spriteFxButton.getWidth() / 4, stage.getHeight() - spriteFxButton.getHeight() / 4 * 4 - spriteFxButton.getHeight() * 4);
        if (spriteFxButtons == null) return;
        buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
        buttonY = spriteFxButton.getY() + spriteFxButton.getHeight() * 3;
        buttonWidth = spriteFxButton.getWidth(); buttonHeight = spriteFxButton.getHeight();
        //A change in the old Y position marks the start of a new row
        float positionY = spriteFxButtons.get(0).getY();
        for(int i = 0 ; i < spriteFxButtons.size; i += 2) {
            Button button = spriteFxButtons.get(i);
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

    /**
     * Pair layout. Checking unchecks the listed conflicts, then asks the shared SpriteFxBuilder to
     * add the effect and hands the builder's result to the platform; unchecking removes the effect
     * the same way.
     */
    void addSpriteFxButton(final Effect effectType, final String visibleEffectName, Texture upTexture, Texture checkedTexture, Texture overlayTexture, final int [] conflictingEffectButtonIndeces) {
        Button button = new Button( new TextureRegionDrawable(new TextureRegion(upTexture)),
                new TextureRegionDrawable(new TextureRegion(checkedTexture)),
                new TextureRegionDrawable(new TextureRegion(checkedTexture)));
        button.setSize(buttonWidth, buttonHeight);
        stage.addActor(button);
        spriteFxButtons.add(button);
        button.setPosition(buttonX, buttonY);
        button.addListener(new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
                if (((Button)actor).isChecked()) {
                    //Uncheck effects that cannot be combined with this one
                    if (conflictingEffectButtonIndeces != null)
                        for(int i = 0 ; i < conflictingEffectButtonIndeces.length; i++) {
                            // Each unchecked conflict's listener removes its effect from the
                            // builder first, so the platform last receives the set with this
                            // effect added.
                            spriteFxButtons.get(conflictingEffectButtonIndeces[i]).setChecked(false);
                        }
                    platformAPI.setFxComponentManager(SpriteFxBuilder.getInstance().addFx(effectType));
                    addFloatText(visibleEffectName, actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2, true);
                }
                else {
                    platformAPI.setFxComponentManager(SpriteFxBuilder.getInstance().removeFx(effectType));
                }
            }
        });
        //Non-touchable overlay image drawn on top of the toggle button
        button = new Button( new TextureRegionDrawable(new TextureRegion(overlayTexture)));
        button.setSize(buttonWidth, buttonHeight);
        stage.addActor(button);
        spriteFxButtons.add(button);
        button.setPosition(buttonX, buttonY);
        button.setTouchable(Touchable.disabled);
        buttonX += buttonWidth;
    }

    /**
     * Hides the grid and unchecks the sprite toggle; chosen effects stay applied.
     */
    void removeSpriteFxMixer() {
        if (spriteFxButton != null) spriteFxButton.setChecked(false);
        if (spriteFxButtons != null)
            for (int i = 0; i < spriteFxButtons.size; i++) {
                spriteFxButtons.get(i).setVisible(false);
            }
    }

	private void initializeButtonClickListeners() {

	}

	/**
	 * Hides labels and sliders; the null checks let it run before the labels exist. Control values
	 * already sent to the shaders stay in effect.
	 */
	void removeSliders() {
		if ( sliderLabel1 != null ) sliderLabel1.setVisible(false);
		if ( sliderLabel2 != null ) sliderLabel2.setVisible(false);
		if ( effectSlider1 != null ) effectSlider1.setVisible(false);
		if ( effectSlider2 != null ) effectSlider2.setVisible(false);
	}

	/**
	 * Unchecks the flow toggle and hides the grid, if it was built.
	 */
	void removeLiquidFxMixer(){
		if ( liquidFxButton != null ) liquidFxButton.setChecked(false);
		if ( liquidFxButtons == null ) return;
		for ( int i = 0; i < liquidFxButtons.size; i++) {
			liquidFxButtons.get(i).setVisible(false);
		}
	}

	/**
	 * Same re-layout pattern, with rows starting three button heights above the flow toggle.
	 */
	void repositionLiquidFxMixer() {
		liquidFxButton.setPosition( liquidFxButton.getWidth()/4.0f, stage.getHeight() - (liquidFxButton.getHeight()/4.0f)*5 -  liquidFxButton.getHeight()*5 );
		if ( liquidFxButtons == null ) return;
		buttonX = liquidFxButton.getX() + liquidFxButton.getWidth();
		buttonY = liquidFxButton.getY() + liquidFxButton.getHeight()*3;
		buttonWidth = liquidFxButton.getWidth();
		buttonHeight = liquidFxButton.getHeight();
		float currentLineY = liquidFxButtons.get(0).getY();
		for ( int i = 0; i < liquidFxButtons.size; i += 2) {
			Button button = liquidFxButtons.get(i);
			if ( button.getY() != currentLineY ) {
				buttonX = liquidFxButton.getX() + liquidFxButton.getWidth();
				buttonY -= liquidFxButton.getHeight();
				currentLineY = button.getY();
			}
			button.setPosition(buttonX, buttonY);
			liquidFxButtons.get(i+1).setPosition(buttonX, buttonY);
			buttonX += buttonWidth;
		}
	}

	/**
	 * Creates a short-lived, untouchable label centred on textX at fromY, pulled inside the middle
	 * 90 % of the screen width, and returns it, or null when no font is loaded yet. Example: width
	 * 1080, text 300 wide, textX 1000: x starts at 850, its right edge at 1150 passes 1026, so x
	 * becomes 726.
	 */
	Label addFloatText( final String displayString, float textX, float fromY, final boolean floatUp )
	{
		if ( mainApp.fontNormal == null ) return null;
		Label.LabelStyle labelStyle = new Label.LabelStyle(mainApp.fontNormal, new Color(Color.WHITE));
		final Label label = new Label(displayString, labelStyle);
		label.setAlignment(Align.left);
		// layout() fills the glyph layout, so the width used for centring is known before the
		// label is placed.
		label.layout();
		GlyphLayout glyphLayout = label.getGlyphLayout();
		float pixelX = textX - glyphLayout.width/2.0f;
		if ( pixelX + glyphLayout.width > Gdx.graphics.getWidth()*0.95f ) {
			pixelX = Gdx.graphics.getWidth()*0.95f - glyphLayout.width;
		}
		// The left clamp runs second, so text wider than 90 % of the screen starts at the 5 % mark
		// and runs past the right bound.
		if ( pixelX < Gdx.graphics.getWidth()*0.05f ) {
			pixelX = Gdx.graphics.getWidth()*0.05f;
		}
		label.setPosition( pixelX, fromY );
		label.setTouchable(Touchable.disabled);
		// Over 2.5 s the label rises by 8% of screen height (only when floatUp
		// is true) and fades to transparent, then removes itself from the stage.
		label.addAction(Actions.sequence(
			Actions.parallel(
				Actions.moveTo( pixelX, fromY + ( floatUp ? ( Gdx.graphics.getHeight() * 0.08f ) : 0.0f), 2.5f ),
				Actions.color( Color.CLEAR, 2.5f, Interpolation.pow5In )
			),
			Actions.run( new Runnable() {
				@Override
				public void run() {
					label.remove();
				}

			})
			));
		// Added last, so it draws above the controls created before it.
		stage.addActor(label);
		return label;
	}

	/**
	 * Builds the flow grid on the first call and otherwise shows it. Rows of six, six, four and
	 * two effects each list every other effect in their row as a conflict; the last row holds two
	 * modifiers without conflicts that take over the sliders. The first row starts three button
	 * heights above the flow toggle.
	 */
	void addLiquidFxMixer(){
		removeSliders();
		if ( liquidFxButtons != null ) {
			for ( int i = 0; i < liquidFxButtons.size; i++) {
				liquidFxButtons.get(i).setVisible(true);
				liquidFxButtons.get(i).invalidate();
			}
			return;
		}
		liquidFxButtons = new Array<Button>();
		buttonX = liquidFxButton.getX() + liquidFxButton.getWidth();
		buttonY = liquidFxButton.getY() + liquidFxButton.getHeight()*3;
		buttonWidth = liquidFxButton.getWidth();
		buttonHeight = liquidFxButton.getHeight();

		//Flow Filters Full Zoom, Flow Filters Background Zoom, Flow Filters Bubble Zoom, Flow Filters Dream Zoom, Flow Filters Two Way Zoom, Flow Filters Zoom Out -------------------------------------------------------------
		addLiquidFxButton( "FLOWFULLZOOM", "Flow Full Zoom", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowfullzoom.png", Texture.class ), null, null, new int[] { liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6, liquidFxButtons.size+8, liquidFxButtons.size+10 } );
		// Same offset scheme as the sprite rows: the second effect, at slot 2, lists 0, 4, 6, 8
		// and 10.
		addLiquidFxButton( "FLOWBGRZOOM", "Flow Background Zoom", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowbackgroundzoom.png", Texture.class ), null, null, new int [] { liquidFxButtons.size-2, liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6, liquidFxButtons.size+8 } );
		addLiquidFxButton( "FLOWBUBBLEZOOM", "Flow Bubble Zoom", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowbubblezoom.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6 } );
		addLiquidFxButton( "FLOWDREAMZOOM", "Flow Dream Zoom", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowdreamzoom.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6, liquidFxButtons.size+2, liquidFxButtons.size+4 } );
		addLiquidFxButton( "FLOWTWOWAYZOOM", "Flow Two Way Zoom", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowtwowayzoom.png", Texture.class ) , null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6, liquidFxButtons.size-8, liquidFxButtons.size+2 } );
		addLiquidFxButton( "FLOWZOOMOUT", "Flow Zoom Out", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowzoomout.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6, liquidFxButtons.size-8, liquidFxButtons.size-10 } );

		// 	Flow Filters Horizontal Wide Expander, Flow Filters Horizontal Narrow Expander, Flow Filters Horizontal Compressor, Flow Filters Vertical Expander, Flow Filters Vertical Wild Expander, Flow Filters Vertical Compressor -----------------------------------------------------------------------------------
		buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
		buttonY -= spriteFxButton.getHeight();
		addLiquidFxButton( "FLOWHORIZONTALWIDEEXPANDER", "Flow Horizontal Wide Expander", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowhorizontalwideexpander.png", Texture.class ), null, null, new int[] { liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6, liquidFxButtons.size+8, liquidFxButtons.size+10 } );
		addLiquidFxButton( "FLOWHORIZONTALNARROWEXPANDER", "Flow Horizontal Narrow Expander", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowhorizontalnarrowexpander.png", Texture.class ), null, null, new int[] {  liquidFxButtons.size-2, liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6, liquidFxButtons.size+8 } );
		addLiquidFxButton( "FLOWHORIZONTALCOMPRESSOR", "Flow Horizontal Compressor", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowhorizontalcompressor.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6 } );
		addLiquidFxButton( "FLOWVERTICALEXPANDER", "Flow Vertical Expander", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowverticalexpander.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6, liquidFxButtons.size+2, liquidFxButtons.size+4 } );
		addLiquidFxButton( "FLOWVERTICALWILDEXPANDER", "Flow Vertical Wild Expander", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowverticalwildexpander.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6, liquidFxButtons.size-8, liquidFxButtons.size+2 } );
		addLiquidFxButton( "FLOWVERTICALCOMPRESSOR", "Flow Vertical Compressor", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowverticalcompressor.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6, liquidFxButtons.size-8, liquidFxButtons.size-10 } );

		// Flow Filters Waves, Flow Filters Busy Waves, Flow Filters Monster Waves, Flow Filters Tiny Ripples ---------------------------------------------
		buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
		buttonY -= spriteFxButton.getHeight();
		addLiquidFxButton( "FLOWWAVES", "Flow Waves", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowwaves.png", Texture.class ), null, null, new int[] { liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6 } );
		addLiquidFxButton( "FLOWBUSYWAVES", "Flow Busy Waves", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowbusywaves.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size+2, liquidFxButtons.size+4 } );
		addLiquidFxButton( "FLOWMONSTERWAVES", "Flow Monster Waves", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowmonsterwaves.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size+2 } );
		addLiquidFxButton( "FLOWTINYRIPPLES", "Flow Tiny Ripples", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowtinyripples.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6 } );

		// Flow Filters Melt Down, Flow Filters Blow Up ---------------------------------------------
		buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
		buttonY -= spriteFxButton.getHeight();
		// A two-effect row: each lists only the other.
		addLiquidFxButton( "FLOWMELTDOWN", "Flow Melt Down", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowmeltdown.png", Texture.class ), null, null, new int[] { liquidFxButtons.size+2 } );
		addLiquidFxButton( "FLOWBLOWUP", "Flow Blow Up", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowblowup.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2 } );

		// Impact Mod for Flow Filters, Hue Mod for Flow Filters ---------------------------------------------
		buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
		buttonY -= spriteFxButton.getHeight();
		// The two modifiers have no conflict list, so they can be checked alongside any flow
		// effect; their controls take over the sliders.
		addLiquidFxButton( "FLOWIMPACTMOD", "Impact Mod for Flow Filters", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowimpactmod.png", Texture.class ), new String[] { "FLOW_SPEED", "FLOW_DISTANCE" }, new float[] { 0.5f, 0.5f }, null );
		addLiquidFxButton( "FLOWHUEMOD", "Hue Mod for Flow Filters", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowhuemod.png", Texture.class ), new String[] { "FLOW_HUE_SELECT", "FLOW_HUE_DISPLACEMENT" }, new float[] { 0.5f, 0.5f }, null );
	}

	/**
	 * Pair layout identical to addShaderButton: FBO shader symbol, index-based conflicts, and up
	 * to two slider controls, with the flow grid hidden once an effect with controls is picked.
	 */
	void addLiquidFxButton(final String effectName, final String visibleEffectName, Texture upTexture, Texture checkedTexture, Texture overlayTexture, final String[] controls, final float[] defaultControlValues, final int[] conflictingEffectButtonIndeces ){
		Button effectButton = new Button(
			new TextureRegionDrawable(new TextureRegion(upTexture) ), //Up
			new TextureRegionDrawable(new TextureRegion(checkedTexture) ), //Down
			new TextureRegionDrawable(new TextureRegion(checkedTexture) ) //Checked
		);
		effectButton.setSize(buttonWidth,buttonHeight);
		stage.addActor(effectButton);
		liquidFxButtons.add(effectButton);
		effectButton.setPosition(buttonX, buttonY);
		effectButton.addListener(new ChangeListener()
			{
				@Override
				public void changed(ChangeListener.ChangeEvent event, Actor actor) {
					if ( ((Button) actor).isChecked() ) {
						if ( conflictingEffectButtonIndeces != null ) {
							for ( int i=0; i < conflictingEffectButtonIndeces.length; i++ ) {
								// Each unchecked conflict undefines its FBO symbol through its own
								// listener before this symbol is defined.
								liquidFxButtons.get(conflictingEffectButtonIndeces[i]).setChecked(false);
							}
						}
						if ( controls != null ) {
							if ( controls.length > 0 ) {
								effectControlName1 = controls[0];
								effectSlider1.setValue( defaultControlValues[0] );
								effectSlider1.setVisible(true);
								sliderLabel1.setText( effectControlName1 );
								sliderLabel1.setVisible(true);
								removeLiquidFxMixer();
								platformAPI.defineFBOShaderControl( effectControlName1, defaultControlValues[0] );
							}
							if ( controls.length > 1 ) {
								effectControlName2 = controls[1];
								effectSlider2.setValue( defaultControlValues[1] );
								effectSlider2.setVisible(true);
								sliderLabel2.setText( effectControlName2 );
								sliderLabel2.setVisible(true);
								platformAPI.defineFBOShaderControl( effectControlName2, defaultControlValues[1] );
							}
						}
						platformAPI.defineFBOShaderSymbol( effectName );
						addFloatText( visibleEffectName, actor.getX() + actor.getWidth()/2.0f, actor.getY() + actor.getHeight()/2.0f, true );
					} else {
						platformAPI.undefineFBOShaderSymbol( effectName );
					}
				}
			});


		//Overlay image drawn over the effect button; it ignores touches
		Button overlayButton = new Button(
			new TextureRegionDrawable(new TextureRegion(overlayTexture) )
		);
		overlayButton.setSize(buttonWidth, buttonHeight);
		stage.addActor(overlayButton);
		liquidFxButtons.add(overlayButton);
		overlayButton.setPosition(buttonX, buttonY);
		// Touches pass through the overlay to the effect button beneath it.
		overlayButton.setTouchable(Touchable.disabled);

		buttonX += buttonWidth;
	}

	@Override
	public void hide() {

	}

	/**
	 * Mutable holder pairing a pointer button index with x and y values; as a non-static inner
	 * class, each instance is tied to a MainMenuScreen.
	 */
	class TouchHitInfo
	{
		public int button;
		public float xRelative;
		public float yRelative;
	}
}
