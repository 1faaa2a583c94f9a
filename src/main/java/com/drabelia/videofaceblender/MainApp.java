/*
 * Starts the application and holds the objects every screen shares. create turns logging off,
 * starts analytics only outside developer mode, and builds one Stage that receives all input. It
 * then creates a single AssetManager, gives it to TextureFactory and FxFactory, and blocks until
 * every common texture is loaded. Only after that does it show MainMenuScreen. Screens reach the
 * stage, the asset manager and the platform bridge through the getters, and can build fontNormal
 * on demand with generateFonts. dispose sends an exit event and then releases the stage, every
 * managed texture and the font.
 */
package com.drabelia.videofaceblender;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.drabelia.spritefx.FxFactory;
import com.drabelia.spritefx.TextureFactory;

/**
 * Game subclass that owns the state shared across screens. The stage and asset manager are created
 * in create, not in the constructor, so they are null until the framework calls create. fontNormal
 * stays null until generateFonts runs.
 */
public class MainApp extends Game {
    /**
     * Tag for this class's log and debug messages. With the log level create leaves in place, none
     * of them is printed.
     */
    private static final String TAG = "MainApp";
    /**
     * Shared font, null until generateFonts first runs. Each later call disposes the current
     * instance and replaces it, so callers should read the field again after regenerating rather
     * than keep the old object.
     */
    public BitmapFont fontNormal;
    /**
     * Built once in create and made the input processor. It is public and also returned by
     * getStage, so screens use this same instance rather than making their own.
     */
    public Stage stage;
    /**
     * Bridge passed to the constructor. It is used here for analytics initialisation and for the
     * load and exit events.
     */
    PlatformAPI platformAPI;
    /**
     * Created once in create. The same instance goes to both factories and is returned by
     * getCommonAssetManager, so disposing it frees textures that every part of the app draws.
     */
    AssetManager assetManager;

    /**
     * Only stores the bridge. The stage, asset manager and screens are all built later in create.
     */
    public MainApp(PlatformAPI theplatformapi) {
        platformAPI = theplatformapi;
    }

    @Override
    public void create() {
        // The second call overrides the first, so the effective level is LOG_NONE. As a result,
        // the Gdx.app.log and Gdx.app.debug calls in this class print nothing.
        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        Gdx.app.setLogLevel(Application.LOG_NONE);

        // Analytics is initialised only when LocalStats reports developer mode off. The load event
        // below is sent in both cases.
        if (LocalStats.getInstance().getDeveloperMode() == false) {
            platformAPI.initFirebaseAnalytics();
        }

        // Reports the backbuffer size at startup. Under the LOG_NONE level set just above, it
        // prints nothing.
        Gdx.app.log(TAG, "MainApp create, width: " + Gdx.graphics.getWidth() + ", height: " + Gdx.graphics.getHeight());

        // ScreenViewport maps one world unit to one pixel. Because this stage is installed as the
        // input processor, only it receives touch and key events unless some other code replaces
        // the processor.
        stage = new Stage(new ScreenViewport());
        Gdx.input.setInputProcessor(stage);

        // send a load event
        platformAPI.sendLoadEvent();

        // asset manager is globally shared
        assetManager = new AssetManager();

        // refer it to both factories
        TextureFactory.setAssetManager(assetManager);
        // Both factories receive the manager before any texture is queued and before the first
        // screen exists. They therefore already hold it when LoadCommonAssets and MainMenuScreen
        // run.
        FxFactory.setAssetManager(assetManager);

        // load common assets
        LoadCommonAssets();

        // start immediately with the main menu
        setScreen(new MainMenuScreen(this));
    }

    /**
     * Queues every shared texture on the manager and then blocks in finishLoading until all of
     * them are loaded, so later code can fetch any of them synchronously with get. Almost all use
     * Linear filtering; only noise.png and glasses-dealwithit.png use Nearest filtering with
     * Repeat wrapping. This must run after assetManager is created. If any path cannot be loaded,
     * finishLoading throws, so create stops before setScreen.
     */
    private void LoadCommonAssets() {
        // A single parameter object is passed to almost every load call below, rather than a new
        // one per texture.
        TextureLoader.TextureParameter texparamLinear = new TextureLoader.TextureParameter();
        // Linear filtering blends neighbouring texels when a texture is drawn smaller or larger
        // than its pixel size. This keeps scaled buttons and overlays from looking blocky.
        texparamLinear.minFilter = Texture.TextureFilter.Linear;
        texparamLinear.magFilter = Texture.TextureFilter.Linear;

        // default shared assets
        assetManager.load("textures/progress.png", Texture.class, texparamLinear);
        // Each load call only queues the path; nothing is read from disk until finishLoading at
        // the end. Because finishLoading waits for the whole queue, the order of these calls does
        // not change what callers find ready.
        assetManager.load("textures/button-record.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-shutter.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-stop.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-play.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-show.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-share.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-gallery.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-menu.png", Texture.class, texparamLinear);
        assetManager.load("textures/slider-bgr.png", Texture.class, texparamLinear);
        assetManager.load("textures/slider-knob.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-selectcam.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-vfb.png", Texture.class, texparamLinear);
        assetManager.load("textures/icon256x256.png", Texture.class, texparamLinear);
        assetManager.load("textures/splash.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-rate.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-tellfriend.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-videowarp.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-twitter.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-instagram.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-privacy.png", Texture.class, texparamLinear);

        // quality settings
        assetManager.load("textures/button-1080pOn.png", Texture.class, texparamLinear);
        // Each resolution option has an On image and an Off image, and both are loaded up front.
        assetManager.load("textures/button-1080pOff.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-720pOn.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-720pOff.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-480pOn.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-480pOff.png", Texture.class, texparamLinear);

        // Second set of On/Off pairs, loaded in the same way as the resolution images above.
        assetManager.load("textures/button-LowOn.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-LowOff.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-GoodOn.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-GoodOff.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-EpicOn.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-EpicOff.png", Texture.class, texparamLinear);

        // gfx settings
        assetManager.load("textures/button-gfx-on.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-gfx-off.png", Texture.class, texparamLinear);
        // These shader button images are queued with the same Linear settings as the buttons
        // above.
        assetManager.load("textures/button-shader.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-shaderchecked.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-shadernew.png", Texture.class, texparamLinear);

        // overlays
        assetManager.load("textures/overlay-saturator.png", Texture.class, texparamLinear);
        // Every overlay image in this run is queued with the shared Linear parameter object.
        assetManager.load("textures/overlay-saturator2.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-hdr.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-vignette.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-huenoise.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-valuenoise.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-rgbnoise.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-hueanimslow.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-hueanimfast.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-colorlimiter.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-redskinpick.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-greenmonitor.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-opaquecouche.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-strangebw.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-bubble.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-hcylinder.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-vcylinder.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flower1.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flower2.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flower3.png", Texture.class, texparamLinear);

        assetManager.load("textures/overlay-delicateslowplasma.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-mediumslowplasma.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-hugeslowplasma.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-liquidfastplasma.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-slowtightcrawl.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-neural.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-mirrorx.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-grid.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-kaleidoscope1.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-kaleidoscope2.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-kaleidoscope3.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-repeater.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-zoomedrepeater.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-organicplasma.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-junglesplash.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flames.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-colorpaint.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-plastics.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-fluidy.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-shake.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-traildelicate.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-trailheavy.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-seasick.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-mix.png", Texture.class, texparamLinear);

        // On/off image pair, like the face, sprite and flow mixer button pairs further down.
        assetManager.load("textures/button-countryfxmixer-on.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-countryfxmixer-off.png", Texture.class, texparamLinear);

        // Each country group below queues five overlay images with the same parameter object.
        assetManager.load("textures/overlay-brazil.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-brazilposter.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-brazilanimatedposter.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-brazilglitch.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-brazilstripes.png", Texture.class, texparamLinear);

        assetManager.load("textures/overlay-india.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-indiaposter.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-indiaanimatedposter.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-indiaglitch.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-indiaovals.png", Texture.class, texparamLinear);

        assetManager.load("textures/overlay-usa.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-usaposter.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-usaanimatedposter.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-usaglitch.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-usaovals.png", Texture.class, texparamLinear);

        // Another on/off mixer pair, followed by its related button images.
        assetManager.load("textures/button-facefxmixer-on.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-facefxmixer-off.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-faceshaderwarp.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-faceshaderwarpnew.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-faceshadercolor.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-faceshadercolornew.png", Texture.class, texparamLinear);

        assetManager.load("textures/overlay-beautyeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-bigeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-hugeeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-insaneeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-tinyeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-beautyoneeye.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-bigoneeye.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-hugeoneeye.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-bigfasteyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-bigalternateeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-insanefasteyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-insanealternateeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-horizontalglitch.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-verticalglitch.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-extraeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-14eyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-insecteyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-blackeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-brighteyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-stripedeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-huedeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-coveredeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-rainboweyes1.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-rainboweyes2.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-rainboweyes3.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-rainboweyes4.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-huenoiseeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-hueextremenoiseeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-valuenoiseeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-extremevaluenoiseeyes.png", Texture.class, texparamLinear);

        assetManager.load("textures/overlay-rotate.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-scale.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-fastswirl.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-middleswirl.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-slowmegaswirl.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-lineglitch.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-cmyglitch.png", Texture.class, texparamLinear);

        // Sprite mixer on/off pair, loaded in the same way as the other mixer pairs.
        assetManager.load("textures/button-spritefxmixer-on.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-spritefxmixer-off.png", Texture.class, texparamLinear);

        assetManager.load("textures/overlay-fireworkseyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-starryeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-starfireworkseyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-2020eyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-smilalopeeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-blueeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-scaryeyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-lasheyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-cateyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-alieneyes.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-cyborgeyes.png", Texture.class, texparamLinear);

        assetManager.load("textures/overlay-clownmask.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-gasmask.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-dudemask.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-alienmask.png", Texture.class, texparamLinear);

        assetManager.load("textures/overlay-poshglasses.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-snakeskinglasses.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-superstarglasses.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-webglasses.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-dealwithitglasses.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-alienglasses.png", Texture.class, texparamLinear);

        assetManager.load("textures/overlay-snowfall.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-snowstorm.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-xmas.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-happynewyeartext.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-happynewyearwords.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-2020.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-burningborder.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-frozenborder.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-ivyborder.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-butterfliesborder.png", Texture.class, texparamLinear);

        // shapes
        assetManager.load("textures/shapes/ball.png", Texture.class, texparamLinear);
        // Images under textures/shapes are queued with the same Linear parameters as the overlays
        // above.
        assetManager.load("textures/shapes/star.png", Texture.class, texparamLinear);

        assetManager.load("textures/shapes/fireworks-red.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/fireworks-green.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/fireworks-blue.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/fireworks-purple.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/fireworks-orange.png", Texture.class, texparamLinear);

        assetManager.load("textures/shapes/snowflake-a.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/snowflake-b.png", Texture.class, texparamLinear);

        assetManager.load("textures/shapes/candycane.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/christmashat.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/christmasball-blue.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/christmasball-red.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/christmasball-purple.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/christmasstar.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/gingerbreadman.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/tag-xmas.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/christmasstocking.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/christmaspresent.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/2020.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/happynewyear.png", Texture.class, texparamLinear);

        assetManager.load("textures/shapes/happy.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/new.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/year.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/smilalope.png", Texture.class, texparamLinear);

        assetManager.load("textures/shapes/eyes-blue.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/eyes-scary.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/eyes-lash.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/eyes-cat.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/eyes-alien.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/eyes-cyborg.png", Texture.class, texparamLinear);

        assetManager.load("textures/shapes/mask-clown.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/mask-gas.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/mask-dude.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/mask-alien.png", Texture.class, texparamLinear);

        assetManager.load("textures/shapes/glasses-posh.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/glasses-snakeskin.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/glasses-superstar.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/glasses-web.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/glasses-alien.png", Texture.class, texparamLinear);

        assetManager.load("textures/shapes/fire.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/ice-a.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/ivy-a.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/ivy-b.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/butterfly-a.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/butterfly-b.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/butterfly-c.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/butterfly-d.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/butterfly-e.png", Texture.class, texparamLinear);

        // Flow mixer on/off pair, followed by its overlay images, all with Linear filtering.
        assetManager.load("textures/button-flowfxmixer-on.png", Texture.class, texparamLinear);
        assetManager.load("textures/button-flowfxmixer-off.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowfullzoom.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowbackgroundzoom.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowbubblezoom.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowdreamzoom.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowtwowayzoom.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowzoomout.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowhorizontalwideexpander.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowhorizontalnarrowexpander.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowhorizontalcompressor.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowverticalexpander.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowverticalwildexpander.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowverticalcompressor.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowwaves.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowbusywaves.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowmonsterwaves.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowtinyripples.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowmeltdown.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowblowup.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowimpactmod.png", Texture.class, texparamLinear);
        assetManager.load("textures/overlay-flowhuemod.png", Texture.class, texparamLinear);

        // Shape images loaded with the same settings as the rest of this block.
        assetManager.load("textures/shapes/vfbname.png", Texture.class, texparamLinear);
        assetManager.load("textures/shapes/vfbbig.png", Texture.class, texparamLinear);

        // Queued with Linear filtering like the images above it.
        assetManager.load("textures/blank.png", Texture.class, texparamLinear);

        // these two repeat and are not smoothed
        TextureLoader.TextureParameter texparamNearest = new TextureLoader.TextureParameter();
        // Repeat wrapping tiles the image when texture coordinates fall outside 0..1, instead of
        // stretching the edge texels.
        texparamNearest.wrapU = Texture.TextureWrap.Repeat;
        texparamNearest.wrapV = Texture.TextureWrap.Repeat;
        // Nearest sampling takes a single texel per screen pixel with no blending, so hard pixel
        // edges stay sharp at any scale.
        texparamNearest.minFilter = Texture.TextureFilter.Nearest;
        texparamNearest.magFilter = Texture.TextureFilter.Nearest;
        // These two loads get their own parameter object, so the Repeat and Nearest settings never
        // reach the Linear textures.
        assetManager.load("textures/noise.png", Texture.class, texparamNearest);
        assetManager.load("textures/shapes/glasses-dealwithit.png", Texture.class, texparamNearest);

        // Reuses texparamLinear, the same object every earlier Linear load was queued with. The
        // two filter lines restate Linear, which those loads already asked for. Only the wrap mode
        // is newly set, to ClampToEdge, which makes sampling stop at the border texels instead of
        // tiling.
        texparamLinear.wrapU = Texture.TextureWrap.ClampToEdge;
        texparamLinear.wrapV = Texture.TextureWrap.ClampToEdge;
        texparamLinear.minFilter = Texture.TextureFilter.Linear;
        texparamLinear.magFilter = Texture.TextureFilter.Linear;
        // Last texture queued with these Linear, ClampToEdge settings before the blocking
        // finishLoading call.
        assetManager.load("textures/kernel256.png", Texture.class, texparamLinear);

        // make sure all of previous assets (progress.png, buttons) are loaded
        assetManager.finishLoading();
    }


    /**
     * Rebuilds fontNormal at the given pixel size from the bundled TTF in internal storage. Sizes
     * below 8 are raised to 8. For example, generateFonts(5) produces an 8 px font, while
     * generateFonts(24) keeps 24. There is no upper limit. The method creates a GL texture, so it
     * belongs on the render thread after create.
     */
    void generateFonts(int size) {
        if (size<8) size = 8;

        // Disposing the previous font frees its glyph texture before the field is pointed at the
        // new one. Callers must not keep using the old BitmapFont after calling this method.
        if (fontNormal!=null) {
            fontNormal.dispose();
            // Cleared so that if font generation below throws, the field is null rather than
            // pointing at a disposed font.
            fontNormal = null;
        }

        // Each call creates a new generator, which reads the TTF file again.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/opensanscondbold.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Takes the already clamped size, so the generated font is never smaller than 8 px.
        parameter.size = size;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        // generateFont renders the glyphs into the font's own texture. Because of that, the
        // generator can be disposed on the next line without affecting fontNormal.
        fontNormal = generator.generateFont(parameter);
        generator.dispose();
        // Logs the size that was actually used after clamping. Like the other messages, it is not
        // printed under LOG_NONE.
        Gdx.app.debug(TAG, "Generated font with size: " + parameter.size);
    }

    /**
     * Sends the exit event first, then frees the stage, every texture the manager loaded and the
     * generated font. After this, textures obtained from getCommonAssetManager() must not be drawn.
     */
    @Override
    public void dispose() {
        platformAPI.sendExitEvent();
        Gdx.app.log(TAG, "main app dispose");
        // The stage created its own sprite batch, so disposing the stage frees that batch as well.
        stage.dispose();
        // Unloads every texture queued in LoadCommonAssets, along with anything else loaded
        // through this manager.
        assetManager.dispose();
        // Null check, because generateFonts may never have been called.
        if (fontNormal != null) fontNormal.dispose();
    }

    /**
     * Game.render calls render on the current screen with the frame delta time. Nothing else is
     * drawn here, so the shared stage is acted on and drawn only if the active screen does so.
     */
    @Override
    public void render() {
        super.render();
    }

    /**
     * Returns the single shared manager. It is null before create runs and must not be used after
     * dispose.
     */
    public AssetManager getCommonAssetManager() {
        return assetManager;
    }
    /**
     * Returns the bridge passed to the constructor, so screens can reach platform services.
     */
    public PlatformAPI getPlatformAPI() {
        return platformAPI;
    }
    /**
     * Returns the stage built in create, which is the same object as the public stage field.
     */
    public Stage getStage() {
        return stage;
    }

}
