package com.drabelia.videofaceblender;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.TimeUnit;

/**
 * libGDX Screen implementation for the main menu.
 */
public class MainMenuScreen extends InputAdapter implements Screen, ConfigChangeListener {

    private static final String TAG;
    Texture previewTexture;
    boolean recordingActive;
    float recordingTime;
    SpriteBatch batch;
    volatile FrameBuffer libgdxFbo2;
    final MainApp mainApp;
    OrthographicCamera openGLCam;
    AssetManager assetManager;
    PlatformAPI platformAPI;
    Window configWindow;
    volatile int screenRotationDegrees;
    private Stage stage;

    @Override
    public void render(float delta) {
        float red = 0.0f;
        float green = 0.0f;
        float blue = 0.0f;
        // The clear color is basically the background color

        Gdx.graphics.getGL20().glClearColor(red, green, blue, 1F);
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // Detect screen rotation changes
        int currentScreenRotation = calcScreenRotation();
        // When the rotation differs from the stored value, the frame is only cleared to black.
        // Nothing else is drawn or updated until the two match again.
        if (currentScreenRotation != screenRotationDegrees) {
            Gdx.app.debug(TAG, "Detected changed orientation in render loop, no rendering!");
            return;
        }

        // Stop if platform stops
        if (recordingActive && !platformAPI.isRecording()) {
            stopRecording();
        }

        // Show the recording controls again once the delay has passed
        enableRecordButtonDelay -= delta;
        // enableRecordButtonDelay keeps falling every frame. stopRecording sets it to 2 s, so the
        // controls return 2 s after a stop, and not while a recording is running.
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

        // Edited preferences are applied only while the settings panel is fully closed. Resolution
        // and quality together trigger a single resize.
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
            // While the config window is open, the dev-mode button is parked one stage width off
            // the left edge.
            btnDevmode.setPosition(stage.getWidth() - btnDevmode.getWidth(), 0);

        } else {
            btnDevmode.setPosition(-stage.getWidth(), 0);
        }

        if (batch == null) {
            batch = new SpriteBatch();
        }
        if (openGLCam == null) {
            openGLCam = new OrthographicCamera();
        }
        // Update GL camera
        openGLCam.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        openGLCam.update();
        batch.setProjectionMatrix(openGLCam.combined);

        // Render camera preview
        validateCameraDisplayPreview(delta);

        if (libgdxFbo2 != null) {

            float renderW = 0;
            float renderH = 0;
            batch.begin();

            previewTexture = libgdxFbo2.getColorBufferTexture();

            // The preview is center-cropped to fill the stage without distortion. With a 1080x1920
            // stage and a 720x720 texture, the scales are 1.5 and 2.667, so the source width
            // becomes 720 / 1.778 = 405 and xoffs becomes 157. That 405x720 region has the stage's
            // 0.5625 aspect ratio.
            float texelScaleX = stage.getWidth() / previewTexture.getWidth();
            float texelScaleY = stage.getHeight() / previewTexture.getHeight();

            float xoffs = 0;
            float yoffs = 0;
            if (texelScaleX > texelScaleY) {
                // Scale uniformly
                renderW = previewTexture.getWidth();
                renderH = previewTexture.getHeight() / (texelScaleX / texelScaleY);
                yoffs = (previewTexture.getHeight() - renderH) / 2;
            } else if (texelScaleY > texelScaleX) {
                // Scale uniformly
                renderW = previewTexture.getWidth() / (texelScaleY / texelScaleX);
                xoffs = (previewTexture.getWidth() - renderW) / 2;
                renderH = previewTexture.getHeight();
            } else {
                renderW = previewTexture.getWidth();
                renderH = previewTexture.getHeight();
            }

            batch.draw(previewTexture, 0, 0, stage.getWidth(), stage.getHeight(),
                    (int) xoffs, (int) yoffs, (int) renderW, (int) renderH, false, false);


            // The texture belongs to the frame buffer. The reference is dropped so the field holds
            // it only while drawing.
            previewTexture = null;
            batch.end();

        }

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
            recordingTime += delta;
            // 6.2831855 is 2π, so green and blue pulse once per second between 0.4 and 1.0,
            // tinting the stop button red.
            stopButton.setColor(new Color(1, 0.7f + MathUtils.sin(6.2831855f * recordingTime) * 0.3f, 0.7f + MathUtils.sin(6.2831855f * recordingTime) * 0.3f, 1f));
        }

        // Slide in settings window?
        if (settingsMode == 1) {
            // The panel moves 4 screen heights per second, so a full-height slide takes about 0.25
            // s. It is clamped at 0 before switching to waiting.
            settingsY += (float) 4 * delta * Gdx.graphics.getHeight();

            if (settingsY >= 0) {
                settingsY = 0f;
                settingsMode = 2;
            }
            settingsTable.setPosition(0, settingsY);
        } else if (settingsMode == 3) {
            if (smoothSettingsClose) {
                settingsY -= (float) 4 * delta * Gdx.graphics.getHeight();
            } else {
                // A non-smooth close jumps straight off-screen, so the check below finishes the
                // close in the same frame.
                settingsY = -Gdx.graphics.getHeight();
            }

            if (settingsY <= -Gdx.graphics.getHeight()) {
                settingsY = -Gdx.graphics.getHeight();
                settingsMode = 0;
                settingsCatchAll.setVisible(false);
                settingsTable.setVisible(false);
            }
            settingsTable.setPosition(0, settingsY);
        }

        if (settingsMode != 0) {
            // Ensure catch-all and menu are where they need to be
            settingsCatchAll.toFront();
            settingsTable.toFront();
        }

        // Do stage drawing (scene2d)
        stage.act(delta);
        stage.draw();

        drawScroller(delta);

        // Splash handling
        if (initSplash) {
            // The splash timer starts the frame after initSplash is set, so nothing is drawn on
            // that first frame.
            initSplash = false;
            currentShowSplashTime = 0;
            showSplash = true;
        } else if (showSplash) {
            currentShowSplashTime += delta;

            if (currentShowSplashTime > maxShowSplashTime) {
                showSplash = false;
                splashShown = true;
                // The call-for-action is added at most once, when the splash first expires.
                if (!startCallForActionButtonAdded) {
                    startCallForActionButtonAdded = true;
                    addStartCallForAction();
                }
            } else if (!splashShown) {
                splashScaling = MathUtils.lerp(1.0f, 1.5f, currentShowSplashTime / maxShowSplashTime);
                splashAlpha = MathUtils.lerp(0.0f, 1.0f, currentShowSplashTime / maxShowSplashTime);
                // This overwrites the lerp above, so the pow5In curve sets the drawn alpha. It
                // stays near 1 for most of the splash, for example 1 - 0.5^5 ≈ 0.97 at the halfway
                // point, then falls to 0 at maxShowSplashTime.
                splashAlpha = Interpolation.pow5In.apply(1.0f, 0.0f, currentShowSplashTime / maxShowSplashTime);

                splashW = splashTexture.getWidth() * scaleFactor * splashScaling;
                splashH = splashTexture.getHeight() * scaleFactor * splashScaling;

                batch.begin();
                batch.setColor(1, 1, 1, splashAlpha);
                batch.draw(splashTexture, stage.getWidth() / 2 - splashW / 2, stage.getHeight() / 2 - splashH / 2, splashW, splashH);
                batch.setColor(Color.WHITE);

                // On top of that draw version
                GlyphLayout layout = new GlyphLayout(mainApp.fontNormal, "Version " + platformAPI.getVersionAsString() + (devMode ? "-d" : ""));

                mainApp.fontNormal.setColor(1, 1, 1, 0.2f * splashAlpha);
                mainApp.fontNormal.draw(batch, "Version " + platformAPI.getVersionAsString() + (devMode ? "-d" : ""), stage.getWidth() / 2 - layout.width / 2, stage.getHeight() - layout.height * 2f);
                batch.end();
            }
        }

        if (recordingActive) {
            batch.begin();
            mainApp.fontNormal.setColor(1, 1, 1, 1);
            // Target width 0 with alignment 1 centers the time over the stop button. String.format
            // uses the default locale, so the decimal separator may be a comma.
            mainApp.fontNormal.draw(batch, String.format("%.2f", recordingTime), stopButton.getX() + stopButton.getWidth() / 2f, stopButton.getY() + stopButton.getHeight() * 1.25f, 0, 1, false);

            batch.end();
        }
    }

    // 0 none
    // 1 asking to rate
    // 2 asking to share with friend
    // 3 promoting the video editor
    // 4 asking to follow on Twitter
    // 5 asking to follow on Instagram
    int startCallForActionType;
    Button startCallForActionButton;
    Label startCallForActionLabel;
    String startCallForActionIcon[] = {"textures/button-rate.png",
            "textures/button-tellfriend.png",
            "textures/button-videowarp.png",
            "textures/button-twitter.png",
            "textures/button-instagram.png",};

    String startCallForActionText[] = {"Please rate in Google Play!",
            "Please tell your Friend!",
            "Get our video editor too!",
            "Let\u2019s meet on Twitter!",
            "Let\u2019s meet on Instagram!"};
    boolean startCallForActionButtonAdded;

    void addStartCallForAction() {
        startCallForActionType = randomizeStartCallForActionType();

        if (startCallForActionType == 0) {
            return;
        }

        // Call-for-action types are 1-based and the icon and text arrays are 0-based. Both arrays
        // must stay in the same order as the type numbers.
        startCallForActionButton = new Button(new TextureRegionDrawable(new TextureRegion(assetManager.get(startCallForActionIcon[startCallForActionType - 1], Texture.class))));

        startCallForActionButton.setSize(startCallForActionButton.getWidth() * scaleFactor, startCallForActionButton.getHeight() * scaleFactor);
        stage.addActor(startCallForActionButton);
        startCallForActionButton.setVisible(true);
        startCallForActionButton.setPosition(Gdx.graphics.getWidth() / 2 - startCallForActionButton.getWidth() / 2, Gdx.graphics.getHeight() / 2 - startCallForActionButton.getHeight() / 2);

        startCallForActionButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.debug(TAG, "startCallForActionButton button touchdown");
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

        // The button slides to the top in 2 s and shows its label, then waits 5 s, slides off the
        // top in 2 s, and removes itself.
        startCallForActionButton.addAction(sequence(Actions.moveTo(Gdx.graphics.getWidth() / 2 - startCallForActionButton.getWidth() / 2, Gdx.graphics.getHeight() - startCallForActionButton.getHeight() - gfxButton.getHeight() / 4, 2, Interpolation.pow5Out),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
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

    int randomizeStartCallForActionType() {
        Array<Integer> choice = new Array<Integer>();

        // NONE
        choice.add(0);

        // Ask for a rating
        long currentTime = System.currentTimeMillis();
        long installationTime = LocalStats.getInstance().getInstallationTime();
        // Greater than 1 means at least two full days since installation.
        if (dayDiff(currentTime, installationTime) > 1 && LocalStats.getInstance().getNumTotalSaves() > 10) {
            if (LocalStats.getInstance().getRatingRequestAccepted() == false) {
                choice.add(1);
            }
        }

        // Please tell your friends about this app
        if (dayDiff(currentTime, installationTime) > 0 && LocalStats.getInstance().getNumTotalSaves() > 5) {
            // MathUtils.random(1) returns 0 or 1, so the share offer is a candidate half of the
            // time.
            if (MathUtils.random(1) == 0) {
                choice.add(2);
            }
        }

        // Please check out VideoWarp
        if (dayDiff(currentTime, installationTime) > 2 && LocalStats.getInstance().getNumTotalSaves() > 5) {
            if (LocalStats.getInstance().getVideoWarpRequestAccepted() == false) {
                choice.add(3);
            }
        }

        // Please follow at Twitter
        if (dayDiff(currentTime, installationTime) > 8 && LocalStats.getInstance().getNumTotalSaves() > 15) {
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

        // Index 0 is always in the list, so it is never empty. MathUtils.random(n) includes n, so
        // every candidate, including none, is equally likely.
        return choice.get(MathUtils.random(choice.size - 1));
    }

    long dayDiff(long current, long old) {

        // The conversion truncates, so 47 hours counts as 1 day. If the clock is behind the
        // installation time, the result is zero or negative, and every offer below is skipped.
        long daysInMilli = TimeUnit.DAYS.convert(current - old, TimeUnit.MILLISECONDS);
        Gdx.app.debug(TAG, "Day Diff: " + daysInMilli);
        return daysInMilli;
    }

    // Scroll text
    boolean drawScroller;
    StringBuffer scrollerText;
    float scrollerX, scrollerYOffset, scrollerXSpeed;

    void startScroller(String text, float yOffset) {
        drawScroller = true;
        scrollerYOffset = yOffset;
        // The text starts at the right edge of the screen. Its speed is one third of the screen
        // width.
        scrollerX = Gdx.graphics.getWidth();
        scrollerXSpeed = Gdx.graphics.getWidth() / 3f;
        scrollerText = new StringBuffer();
        scrollerText.append(text);
    }

    void stopScroller() {
        drawScroller = false;
    }


    Table settingsTable;
    Image settingsCatchAll;

    boolean enableRecordButton;
    float enableRecordButtonDelay;

    Button recordButton;
    Button shutterButton;
    Button selectcamButton;
    Button gfxButton;
    Button selectMarketingOverlayButton;
    Button stopButton;
    Image showButton;
    Image shareButton;
    Image playButton;

    float scaleFactor;

    Texture splashTexture;
    boolean showSplash;
    boolean splashShown;

    boolean initSplash;
    float currentShowSplashTime;
    float maxShowSplashTime = 2.5f;

    float splashAlpha;
    float splashScaling;
    float splashW, splashH;

    // 0 none
    // 1 moving in
    // 2 waiting
    // 3 moving out
    int settingsMode;
    boolean smoothSettingsClose;
    float settingsY;
    private Image btnDevmode;
    boolean devMode;

    int editedResolution;
    int editedVideoQuality;

    void stopRecording() {
        platformAPI.stopRecording();
        recordingActive = false;
        stopButton.setVisible(false);
        LocalStats.getInstance().submitVideoSave();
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

        playButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-play.png", Texture.class))));
        playButton.setSize(playButton.getWidth() * scaleFactor, playButton.getHeight() * scaleFactor);
        stage.addActor(playButton);

        playButton.setVisible(true);
        playButton.setPosition(playButton.getWidth() / 4, playButton.getHeight() / 4);

        playButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                String videoPath = platformAPI.getLastVideoSavedToGallery();
                if (videoPath != null) {
                    platformAPI.playVideo(videoPath);
                }
                return true;
            }
        });
        // The origin is centered so the pulse scales around the middle rather than the corner.
        playButton.setOrigin(playButton.getWidth() / 2, playButton.getHeight() / 2);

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
        // The share pulse starts 0.8 s later so it follows the play button's pulse.
        shareButton.addAction(sequence(delay(0.8f), repeat(2, sequence(scaleTo(1.25f, 1.25f, 0.1f), scaleTo(1f, 1f, 0.3f)))));

        // render restores the record controls once the 2 s delay has passed.
        enableRecordButton = true;
        enableRecordButtonDelay = 2f;
    }

    void calcScaleFactor() {
        // Device scale friendly
        scaleFactor = (float) Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) / (float) 1080.0f;
    }
}
