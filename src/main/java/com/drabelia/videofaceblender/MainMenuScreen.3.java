package com.drabelia.videofaceblender;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Main menu screen that also owns the slide-in settings panel, with its rate, share, privacy,
 * resolution and video quality rows.
 */
public class MainMenuScreen extends InputAdapter implements Screen, ConfigChangeListener {

    final MainApp mainApp;
    PlatformAPI platformAPI;
    AssetManager assetManager;

	/**
	 * Set to 1 by openSettings and 3 by closeSettings.
	 */
	int settingsMode;
	/**
	 * Starts one screen height below zero each time the panel opens.
	 */
	float settingsY;
    boolean smoothSettingsClose;
	Image settingsCatchAll;
	Table settingsTable;

    Image res480Button;
    Image res720Button;
    Image res1080Button;
    Image lowQualityButton;
    Image goodQualityButton;
    Image epicQualityButton;
    Button gfxButton;

    /**
     * Pending resolution choice from the settings panel, one of 480, 720 or 1080 when set by a
     * tap.
     */
    int editedResolution;
    /**
     * Pending quality choice, 0, 1 or 2 when set by a tap.
     */
    int editedVideoQuality;

    /**
     * Shows the settings panel above everything else and marks it as opening, with the panel
     * starting one screen height down.
     */
    void openSettings() {
        // The panel is rebuilt on every opening so the selector images and the edited values start
        // from what LocalStats holds now, not from an earlier unsaved choice.
        populateSetting();
        settingsMode = 1;
        settingsY = -Gdx.graphics.getHeight();
        settingsCatchAll.setVisible(true);
        // The catch-all is raised before the table so the table ends up above it; reversing these
        // two calls would leave the catch-all covering the panel and taking its touches.
        settingsCatchAll.toFront();
        settingsTable.setVisible(true);
        settingsTable.toFront();
    }
    /**
     * Only records the closing state and style; the panel actors stay visible here.
     */
    void closeSettings(boolean smooth) {
        settingsMode = 3;
        smoothSettingsClose = smooth;
    }
    void populateSetting() {
        // Clearing first is what keeps repeated openings from stacking a second copy of every row.
        settingsTable.clearChildren();
        // All sizes scale from gfxButton's current width; for example, a width of 120 gives 30
        // padding, 180 for the icon and 120 for buttons. If gfxButton has not been laid out yet
        // (width 0), every cell collapses to zero.
        float paddingSize = gfxButton.getWidth()/4f;
        float iconSize = gfxButton.getWidth() * 1.5f;
        float buttonSize = gfxButton.getWidth();
        settingsTable.pad(paddingSize);
        settingsTable.top();
        // The icon spans both columns; each row below is an icon column plus a label column.
        settingsTable.add(new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/icon256x256.png", Texture.class))))).colspan(2).prefWidth(iconSize).prefHeight(iconSize).padBottom(paddingSize);
        settingsTable.row();

        Image rateButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-rate.png", Texture.class))));
        rateButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The acceptance is recorded before the store is opened, so it is counted even if
                // opening the store fails.
                LocalStats.getInstance().submitRatingRequestAccepted();
                platformAPI.rateInStore();
                // Stopping the event and returning true keeps the touch from reaching the
                // catch-all or parent listeners under the panel. The action fires on press, not on
                // release.
                event.stop();
                return true;
            }
        });

        settingsTable.add(rateButton).prefWidth(buttonSize).prefHeight(buttonSize).padBottom(paddingSize).padRight(paddingSize).align(Align.right);
        Label.LabelStyle nameStyle = new Label.LabelStyle(mainApp.fontNormal, new Color(Color.WHITE));
        // The label carries the same action as the icon beside it so either one can be tapped;
        // keep the two listeners in step when changing one.
        Label button = new Label("Rate Video Face Blender", nameStyle);
        button.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                LocalStats.getInstance().submitRatingRequestAccepted();
                platformAPI.rateInStore();
                event.stop();
                return true;
            }
        });
        // The label cell is three button widths wide, and expandX gives the label column any space
        // left over.
        settingsTable.add(button).prefWidth(buttonSize * 3).prefHeight(buttonSize).padBottom(paddingSize).align(Align.center).align(Align.left).expandX();
        settingsTable.row();

        Image shareButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-tellfriend.png", Texture.class))));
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

        Table resolutionTable = new Table();
        // A nested table spanning both columns lets this row have its own four cells without
        // disturbing the two-column grid above.
        settingsTable.add(resolutionTable).colspan(2).fillX();

        // Invisible placeholder keeps the row aligned with the icon column above
        final Image resolutionButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-privacy.png", Texture.class))));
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
        // The label swallows touches only so that a tap on the row text does not fall through to
        // whatever lies beneath the panel.
        resolutionLabel.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                return true;
            }
        });
        resolutionTable.add(resolutionLabel).prefHeight(buttonSize).padBottom(paddingSize).align(Align.center).align(Align.left);

        // Only 480, 720 and 1080 light a button; any other stored value shows all three off until
        // one is tapped. Taps change only editedResolution and the images here, and LocalStats is
        // not written in this method.
        editedResolution = LocalStats.getInstance().getResolution();
        if (editedResolution == 480) {
            res480Button = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-480pOn.png", Texture.class))));
        } else {
            res480Button = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-480pOff.png", Texture.class))));
        }
        res480Button.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The listener reads the res720Button and res1080Button fields at touch time, not
                // at creation, so it reaches the buttons built later in this same call even though
                // those fields may still hold the previous opening's images when the listener is
                // attached.
                editedResolution = 480;
                res480Button.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-480pOn.png", Texture.class))));
                res720Button.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-720pOff.png", Texture.class))));
                res1080Button.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-1080pOff.png", Texture.class))));
                event.stop();
                return true;
            }
        });
        // Every selector gets right padding except the last, which instead takes the remaining
        // width with expandX.
        resolutionTable.add(res480Button).prefWidth(buttonSize).prefHeight(buttonSize).padBottom(paddingSize).align(Align.left).padRight(paddingSize);

        if (editedResolution == 720) {
            res720Button = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-720pOn.png", Texture.class))));
        } else {
            res720Button = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-720pOff.png", Texture.class))));
        }
        res720Button.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Same radio behaviour as the 480 selector, with 720 turned on.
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
        // No row break follows the quality table because it is the last row.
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

        // Quality maps 0 to Low, 1 to Good and 2 to Epic; any other stored value leaves all three
        // off.
        editedVideoQuality = LocalStats.getInstance().getQuality();
        if (editedVideoQuality == 0) {
            lowQualityButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-LowOn.png", Texture.class))));
        } else {
            lowQualityButton = new Image(new TextureRegionDrawable(new TextureRegion(assetManager.get("textures/button-LowOff.png", Texture.class))));
        }
        lowQualityButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Same radio behaviour as the resolution selectors: this one turns on and the
                // other two turn off.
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
}
