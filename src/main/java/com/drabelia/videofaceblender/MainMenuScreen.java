package com.drabelia.videofaceblender;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;

/**
 * This class serves as a libGDX screen and also receives input events and configuration change
 * callbacks.
 */
public class MainMenuScreen extends InputAdapter implements Screen, ConfigChangeListener {
    private static final String TAG = "MainMenuScreen";

    SpriteBatch batch;
    BitmapFont smallFont;
    OrthographicCamera openGLCam;
    GlyphLayout textLayout;

    final MainApp mainApp;

    Texture previewTexture;
    Texture kernelFxTexture;
    Texture backgroundTexture;
    Texture noiseTexture;
    Texture splashTexture;

    private Stage stage;

    Skin skin;

    /**
     * Volatile covers only the visibility of the reference across threads, not the contents of the
     * framebuffer.
     */
    volatile FrameBuffer libgdxFbo;
    volatile FrameBuffer libgdxFbo2;

    AssetManager assetManager;
    PlatformAPI platformAPI;

    float splashW, splashH, splashAlpha, splashScaling;
    float buttonSize;
    float scaleFactor;

    /**
     * Color(int) reads the int as RGBA8888 and each value ends in 0xff, so all four colors are
     * fully opaque.
     */
    Color brightYellow = new Color(0xffff00ff);
    Color brightGreen = new Color(0xb5ff9cff);
    Color darkBlue = new Color(0x111111ff);
    Color darkRed = new Color(0xd14c3cff);
    /**
     * The five lerp and color arrays are parallel with four entries each, so they must keep the
     * same length. Every phase starts at 2π.
     */
    float[] lerpPhase = new float[] {
            (float) (Math.PI * 2.0), (float) (Math.PI * 2.0), (float) (Math.PI * 2.0), (float) (Math.PI * 2.0)
    };
    float[] lerpFreq = new float[] {0.1f, 0.1f, 0.1f, 0.1f};
    /**
     * Slots 0 and 1 run from darkBlue to darkRed, while slots 2 and 3 run the opposite way.
     */
    Color[] fromColor = new Color[] {darkBlue, darkBlue, darkRed, darkRed};
    Color[] toColor = new Color[] {darkRed, darkRed, darkBlue, darkBlue};
    /**
     * These entries are references to the same Color objects as darkBlue and darkRed, so changing
     * one in place also changes those fields and every other slot that shares it.
     */
    Color[] currentColor = new Color[] {
            darkBlue, darkBlue, darkRed, darkRed
    };

    /**
     * This is volatile so that a write from another thread is seen by the render thread without
     * extra locking.
     */
    volatile int screenRotationDegrees;

    public boolean checkForVideoResults;

    int devmodeClicks = 0;
    private Image btnDevmode;
    boolean devMode;
    float currentShowSplashTime;
    float maxShowSplashTime = 2.5f;
    boolean showSplash;
    boolean splashShown;
    int stencilSize;

    boolean initSplash;

    boolean drawScroller;
    float scrollerX;
    float scrollerXSpeed;

    StringBuffer scrollerText;

    ShapeRenderer shapeRenderer;
    float scrollerYOffset;

    // which state in the UI state machine
    private int currentState;
    float recordingTime;
    float progressRotation;
    boolean recordingActive;
    // recording start time in nanoseconds
    long recordingStartTimeNs;
    boolean enableRecordButton;
    float enableRecordButtonDelay;
    float previewStartDelay = 0.5f;

    int marketingOverlayType = 1;

    Texture progress;

    boolean leaveMainMenuScreenDelay;

    Array<Button> shaderButtons;

    Table scrollTable;
    ScrollPane stickerEditScrollPane;

    boolean previewValid = false;
    boolean cameraValid = false;
    boolean fbosValid = false;

    Button gfxButton;
    Button faceFxMixerButton;
    Button countryFxButton;
    Button spriteFxButton;
    Button liquidFxButton;
    Button selectcamButton;
    Button selectMarketingOverlayButton;

    // Sticker selector
    Array<Button> faceFxButtons;
    Array<Button> countryFxButtons;
    Array<Button> spriteFxButtons;
    Array<Button> liquidFxButtons;

    Button recordButton;
    Button shutterButton;
    Button stopButton;

    Image showButton;
    Image playButton;
    Image shareButton;

    Image catchAll;

    Label startCallForActionLabel;
    int startCallForActionType;
    boolean startCallForActionButtonAdded;
    Button startCallForActionButton;

    String[] startCallForActionIcon = {
            "textures/button-rate.png", "textures/button-tellfriend.png", "textures/button-videowarp.png",
            "textures/button-twitter.png", "textures/button-instagram.png"
    };
    /**
     * These texts pair with the icons above by index, so both arrays must keep the same order and
     * length of five.
     */
    String[] startCallForActionText = {
            "Please rate in Google Play!", "Please tell your Friend!", "Get our video editor too!",
            "Let\u2019s meet on Twitter!", "Let\u2019s meet on Instagram!"
    };

    Image settingsButton;
    Table settingsTable;
    Image settingsCatchAll;

    int settingsMode;
    boolean smoothSettingsClose;

    // Resolution buttons
    Image res480Button;
    Image res720Button;
    Image res1080Button;
    // Video quality buttons
    Image lowQualityButton;
    Image goodQualityButton;
    Image epicQualityButton;

    Slider effectSlider1, effectSlider2;
    Label sliderLabel1, sliderLabel2;
    GlyphLayout sliderLabelLayout1, sliderLabelLayout2;

    String effectControlName1;
    String effectControlName2;
    int numWarpEffects;

    float buttonX, buttonY, buttonWidth, buttonHeight, settingsY;

    int editedResolution;
    int editedVideoQuality;

    Window configWindow;

    Cell<ScrollPane> scrollPaneCell;

    int cameraDirection = 0;

}
