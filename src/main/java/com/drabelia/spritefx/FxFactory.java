/*
 * Turns an Effect constant into a new FxComponent through one large switch in getFxComponent. Each
 * case builds a Sprite2D, an EmitterSprite2D or a Fireworks from hard-coded settings plus the
 * caller's location, position, scale and motion values. Emitter cases name other Effect constants
 * as their children, so effects chain through this same enum. Emitters that follow a route get a
 * CatmullRomSpline built from fractions of the render size, and the random cases pick a texture, a
 * size factor or a tint hue on each call, with HSBtoRGB turning hues into RGBA8888 tints. The
 * static fields anim and sprite2D are scratch slots that each call overwrites, so callers should
 * keep the returned object.
 */
package com.drabelia.spritefx;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * A factory with only static members that builds each FxComponent from an Effect. All
 * configuration lives in static fields, so the setters must run before the first getFxComponent
 * call. The component managers are read on every creation, the render size by the cases that build
 * a path, and assetManager by the firework cases.
 */
public class FxFactory {

    /**
     * Read only by the Fireworks cases, through get(path, Texture.class). libGDX's
     * AssetManager.get throws when the asset is not loaded, so the five fireworks-*.png textures
     * and star.png must finish loading before any FIREWORKS_* or RANDOM_COLOR_STAR_FIREWORKS
     * effect is built, including ones that an emitter requests as children.
     */
    static AssetManager assetManager;

    /**
     * Passed as the first constructor argument to every component except the three OVERLAY_VFB_*
     * cases. A null here reaches the constructors unchanged.
     */
    static FxComponentManager fxComponentManager;
    /**
     * Read only by the OVERLAY_VFB_NAME, OVERLAY_VFB_BIG and OVERLAY_VFB_HUGE cases, so overlay
     * sprites register with a different manager from all other effects.
     */
    static FxComponentManager fxOverlayComponentManager;

    static Texture texture;
    /**
     * Scratch slot for the texture that the current case is about to hand to a constructor. Each
     * case that uses it assigns it first, and emitters without their own picture set it to null,
     * so it carries nothing meaningful from one call to the next.
     */
    static AnimatedTexture anim;
    /**
     * Both sizes stay 0 until setRenderResolution runs. Every spline point and convertToPixelSpeed
     * multiply by them, so with the defaults all path points collapse to (0,0) and converted
     * speeds become zero.
     */
    static float renderWidth;
    static float renderHeight;

    /**
     * Each constant currently has a case in getFxComponent. Emitter cases list constants from this
     * enum as children, and EYE_STARRY_EMITTER even chains to another emitter. Renaming or
     * removing a constant therefore means updating those child arrays, and a constant without a
     * case makes getFxComponent return null.
     */
    public enum Effect {
        TEST,
        EMITTER_STAR,
        FIREWORKS_EMITTER_STAR,
        FIREWORKS_EMITTER_STAR_PATH,
        STAR,
        EYE_FIREWORKS_EMITTER,
        FIREWORKS_RED,
        FIREWORKS_PURPLE,
        FIREWORKS_ORANGE,
        FIREWORKS_BLUE,
        FIREWORKS_GREEN,
        EYE_STARRY_EMITTER,
        RANDOM_COLOR_STAR_EMITTER,
        RANDOM_COLOR_STAR,
        EYE_STAR_FIREWORKS_EMITTER,
        RANDOM_COLOR_STAR_FIREWORKS,
        EYE_2020_EMITTER,
        RANDOM_COLOR_2020,
        EYE_SMILALOPE_EMITTER,
        SMILALOPE,
        EYES_BLUE,
        EYES_SCARY,
        EYES_LASH,
        EYES_CAT,
        EYES_ALIEN,
        EYES_CYBORG,
        MASK_CLOWN,
        MASK_GAS,
        MASK_DUDE,
        MASK_ALIEN,
        GLASSES_POSH,
        GLASSES_SNAKESKIN,
        GLASSES_SUPERSTAR,
        GLASSES_WEB,
        GLASSES_DEALWITHIT,
        GLASSES_ALIEN,
        SNOW_FALL_EMITTER,
        RANDOM_SNOW_FLAKE,
        SNOW_STORM_LEVEL1_EMITTER,
        SNOW_STORM_LEVEL2_EMITTER,
        SNOW_STORM_LEVEL3_EMITTER,
        XMAS_EMITTER,
        RANDOM_XMAS_ITEM,
        HAPPYNEWYEAR_SCROLL_EMITTER,
        RANDOM_COLOR_HAPPYNEWYEAR,
        HAPPYNEWYEAR_ZOOM_EMITTER,
        RANDOM_COLOR_RANDOM_WORD_HAPPYNEWYEAR,
        GLOBAL_2020_EMITTER,
        RANDOM_COLOR_2020_SLOW,
        BURNING_BORDER_EMITTER,
        FIRE,
        FROZEN_BORDER_EMITTER,
        ICE_A,
        IVY_BORDER_EMITTER,
        IVY_A,
        IVY_B,
        BUTTERFLIES_BORDER_EMITTER,
        RANDOM_BUTTERFLY,
        OVERLAY_VFB_NAME,
        OVERLAY_VFB_BIG,
        OVERLAY_VFB_HUGE
    }

    /**
     * The smaller render side divided by 1080, written only by setRenderResolution. For example,
     * 1920x1080 gives 1.0, while 1280x720 and the portrait 720x1280 both give 720/1080 ≈ 0.667.
     */
    static float renderScaleFactor;
    /**
     * Holds the most recently built Sprite2D or EmitterSprite2D. A case assigns it, adjusts it
     * (tint, path, fade or eye distance) and returns the same reference, and the next call
     * replaces it. EMITTER_STAR, FIREWORKS_EMITTER_STAR and the Fireworks cases return their
     * objects directly and leave this field untouched.
     */
    static Sprite2D sprite2D;

    ///>>> Setter methods

    public static void setAssetManager(AssetManager assetManager) {
        // Stores the reference as given. It is read at each firework creation, so replacing it
        // affects only components built afterwards.
        FxFactory.assetManager = assetManager;
    }


    public static void setFxComponentManager(FxComponentManager fxComponentManager) {
        // Stores the reference used by every non-overlay case. Components already built keep
        // whatever manager they were constructed with.
        FxFactory.fxComponentManager = fxComponentManager;
    }

    public static void setFxOverlayComponentManager(FxComponentManager fxOverlayComponentManager) {
        // Stores the manager used only by the overlay cases.
        FxFactory.fxOverlayComponentManager = fxOverlayComponentManager;
    }

    /**
     * Paths are built from these sizes when each component is created, so a later call changes
     * only components created after it. Existing path emitters keep their old points.
     */
    public static void setRenderResolution(float renderWidth, float renderHeight) {
        FxFactory.renderWidth = renderWidth;
        FxFactory.renderHeight = renderHeight;
        // Taking the minimum makes portrait and landscape outputs of the same size scale alike.
        // For example, min(1920, 1080) = 1080 gives 1.0.
        FxFactory.renderScaleFactor = Math.min(FxFactory.renderWidth, FxFactory.renderHeight)/1080f;
    }


    ///<<<

    public static Vector2 convertToPixelSpeed(Vector2 linebased) {
        // Multiplies both components by the smaller render side, turning a speed measured in
        // shorter-side lengths into pixels. The argument itself is changed and then returned, so
        // callers must not pass a vector they still need in its old form. For example, at
        // 1920x1080 the vector (0.5, 0.25) becomes (540, 270). A square size takes the else
        // branch, which gives the same result. A null argument throws NullPointerException when
        // its fields are read.
        if(renderWidth<renderHeight) {
            linebased.x = linebased.x * renderWidth;
            linebased.y = linebased.y * renderWidth;
        } else {
            linebased.x = linebased.x * renderHeight;
            linebased.y = linebased.y * renderHeight;
        }
        return linebased;
    }
    
             
    /**
     * Converts HSB to an RGBA8888 value that can be used as Color.
     * Saturation and Brightness should be between 0-1, only the fractional part of Hue is used.
     * */
    public static int HSBtoRGB(float hue, float saturation, float brightness) {
        int r = 0, g = 0, b = 0;
        // Zero saturation means gray: all three channels equal the brightness. For example,
        // brightness 0.5 gives (int)(127.5 + 0.5) = 128 for r, g and b.
        if (saturation == 0) {
            r = g = b = (int)(brightness*255.0f+0.5f);
        } else {
            // Keeps only the fractional part of hue and stretches it over six sextants. For
            // example, hue 1.25 becomes 0.25 and then 1.5. A negative hue wraps forward because
            // floor rounds down: -0.25 becomes -0.25 - (-1) = 0.75 and then 4.5. The integer part
            // selects the switch case and f is the position inside that sextant.
            float hch = (hue - (float)Math.floor(hue))*6.0f;
            float f = hch-(float)Math.floor(hch);
            // p is the lowest channel level. q falls from brightness toward p as f grows, and t
            // rises from p toward brightness. With saturation 1, brightness 1 and f 0.5, this
            // gives p = 0, q = 0.5 and t = 0.5.
            float p = brightness*(1.0f-saturation);
            float q = brightness*(1.0f-saturation*f);
            float t = brightness*(1.0f-(saturation*(1.0f-f)));
            // In each sextant one channel sits at full brightness, one at p, and the third moves
            // through q or t. Adding 0.5 before the int cast rounds to nearest. For hue 0.25, hch
            // = 1.5, so case 1 gives r = (int)(0.5*255 + 0.5) = 128, g = 255 and b = 0.
            switch ((int) hch){
                case 0:
                    r = (int)(brightness*255.0f+0.5f); g = (int)(t*255.0f+0.5f); b = (int)(p*255.0f+0.5f); break;
                case 1:
                    r = (int)(q*255.0f+0.5f); g = (int)(brightness*255.0f+0.5f); b = (int)(p*255.0f+0.5f); break;
                case 2:
                    r = (int)(p*255.0f+0.5f); g = (int)(brightness*255.0f+0.5f); b = (int)(t*255.0f+0.5f); break;
                case 3:
                    r = (int)(p*255.0f+0.5f); g = (int)(q*255.0f+0.5f); b = (int)(brightness*255.0f+0.5f); break;
                case 4:
                    r = (int)(t*255.0f+0.5f); g = (int)(p*255.0f+0.5f); b = (int)(brightness*255.0f+0.5f); break;
                case 5:
                    r = (int)(brightness*255.0f+0.5f); g = (int)(p*255.0f+0.5f); b = (int)(q*255.0f+0.5f); break;
            }
        }
        // full alpha in the lowest byte
        return (g<<16) | ((r<<24) | 0xff) | (b<<8);
    }
    
    /** Creates FxComponent with given type of effect
     *
     * @param effect what effect to produce
     * @return created component, or null for an unknown effect
     */
    public static FxComponent getFxComponent(Effect effect, Vector2 movementPathForEmitter, float rotation, float scale, Vector2 origin, float orientation, float scaleSpeed) {
        Vector2 createdLocation;

        // A null path is allowed and reaches every constructor as a null location.
        if(movementPathForEmitter==null) {
            createdLocation=null;
        } else {
            // Copying means the component never shares the caller's vector, so the caller can
            // reuse or change its own Vector2 after the call.
            createdLocation=new Vector2(movementPathForEmitter);
        }
        // origin must not be null, because the Vector2 copy constructor reads its x and y. Like
        // the path, it is copied so the component owns its own position.
        Vector2 position = new Vector2(origin);
        // Java throws NullPointerException when it switches on a null enum, so a null effect never
        // reaches the default branch.
        switch (effect) {
            // TEST and STAR are built the same way, including the red tint, and differ only in the
            // texture type they request.
            case TEST:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.TEST),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        5f,
                        5f);
                // Copying Color.RED gives this sprite its own Color object, so later changes to
                // the tint cannot alter the shared library constant.
                sprite2D.tint=new Color(Color.RED);
                return sprite2D;
            // A star-textured emitter whose only child is STAR. It is returned directly without
            // passing through sprite2D. It shares its argument layout with the other
            // EmitterSprite2D cases, whose long runs of flags and numbers are positional, so a
            // value must stay in its slot when edited.
            case EMITTER_STAR:
                anim = TextureFactory.getAnimatedTexture(TextureFactory.TextureType.STAR);
                return new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.STAR},
                        200,
                        10f,
                        true,
                        true,
                        false,
                        MathUtils.PI,
                        0f,
                        true,
                        1f,
                        0.5f,
                        false,
                        MathUtils.PI,
                        0f,
                        false,
                        4f,
                        -2f,
                        true,
                        2f,
                        0.5f,
                        false,
                        0f,
                        0f);
            // Emits FIREWORKS_RED, so it depends on fireworks-red.png being loaded in
            // assetManager. It is returned directly, like EMITTER_STAR.
            case FIREWORKS_EMITTER_STAR:
                anim = TextureFactory.getAnimatedTexture(TextureFactory.TextureType.STAR);
                return new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.FIREWORKS_RED},
                        20,
                        15f,
                        true,
                        true,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        2f,
                        false,
                        0f,
                        0f);
            // Uses the same arguments as FIREWORKS_EMITTER_STAR except 10 and 10f in place of 20
            // and 15f, and then gets a path attached. It goes through sprite2D because setPath has
            // to be called before the return.
            case FIREWORKS_EMITTER_STAR_PATH:
                anim = TextureFactory.getAnimatedTexture(TextureFactory.TextureType.STAR);
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.FIREWORKS_RED},
                        10,
                        10f,
                        true,
                        true,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        2f,
                        false,
                        0f,
                        0f);
                // Corners of a rectangle inset by 10% on each side, in order along x first. At
                // 1920x1080 they are (192,108), (1728,108), (1728,972) and (192,972).
                Vector2[] starPathPoints = new Vector2[4];
                starPathPoints[0] = new Vector2(renderWidth*0.1f, renderHeight*0.1f);
                starPathPoints[1] = new Vector2(renderWidth*0.9f, renderHeight*0.1f);
                starPathPoints[2] = new Vector2(renderWidth*0.9f, renderHeight*0.9f);
                starPathPoints[3] = new Vector2(renderWidth*0.1f, renderHeight*0.9f);

                // Passing true as continuous makes libGDX's CatmullRomSpline a closed loop that
                // runs from the last point back to the first, so the four corners form an endless
                // rounded rectangle.
                CatmullRomSpline starPath = new CatmullRomSpline<Vector2>(starPathPoints, true);
                sprite2D.setPath(starPath, 10, true, null, false);
                return sprite2D;
            // Same as TEST but with the STAR texture. This is the child created by EMITTER_STAR.
            case STAR:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.STAR),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        5f,
                        5f);
                sprite2D.tint=new Color(Color.RED);
                return sprite2D;
            // Like the other EYE_* emitters, it uses Scope.None and no texture of its own (anim is
            // set to null). Its five children are the five colored Fireworks, so all five PNGs
            // must be loaded in assetManager.
            case EYE_FIREWORKS_EMITTER:
                anim = null;
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.None,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.FIREWORKS_RED, Effect.FIREWORKS_PURPLE, Effect.FIREWORKS_ORANGE, Effect.FIREWORKS_BLUE, Effect.FIREWORKS_GREEN},
                        15,
                        10f,
                        true,
                        true,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        true,
                        0f,
                        1.5f,
                        false,
                        0f,
                        0f);
                return sprite2D;
            // A Fireworks with a texture taken from assetManager. The caller's rotation,
            // orientation and scaleSpeed are not passed. The four cases below are identical except
            // for the texture path.
            case FIREWORKS_RED:
                return new Fireworks(fxComponentManager,
                        FxComponent.Scope.Global,
                        assetManager.get("textures/shapes/fireworks-red.png", Texture.class),
                        new Vector2(48,48),
                        scale,
                        1,
                        1,
                        true,
                        true,
                        createdLocation,
                        position,
                        30,
                        new Color(Color.WHITE),
                        0f);
            case FIREWORKS_PURPLE:
                return new Fireworks(fxComponentManager,
                        FxComponent.Scope.Global,
                        assetManager.get("textures/shapes/fireworks-purple.png", Texture.class),
                        new Vector2(48,48),
                        scale,
                        1,
                        1,
                        true,
                        true,
                        createdLocation,
                        position,
                        30,
                        new Color(Color.WHITE),
                        0f);
            case FIREWORKS_ORANGE:
                return new Fireworks(fxComponentManager,
                        FxComponent.Scope.Global,
                        assetManager.get("textures/shapes/fireworks-orange.png", Texture.class),
                        new Vector2(48,48),
                        scale,
                        1,
                        1,
                        true,
                        true,
                        createdLocation,
                        position,
                        30,
                        new Color(Color.WHITE),
                        0f);
            case FIREWORKS_BLUE:
                return new Fireworks(fxComponentManager,
                        FxComponent.Scope.Global,
                        assetManager.get("textures/shapes/fireworks-blue.png", Texture.class),
                        new Vector2(48,48),
                        scale,
                        1,
                        1,
                        true,
                        true,
                        createdLocation,
                        position,
                        30,
                        new Color(Color.WHITE),
                        0f);
            case FIREWORKS_GREEN:
                return new Fireworks(fxComponentManager,
                        FxComponent.Scope.Global,
                        assetManager.get("textures/shapes/fireworks-green.png", Texture.class),
                        new Vector2(48,48),
                        scale,
                        1,
                        1,
                        true,
                        true,
                        createdLocation,
						position,
                        30,
                        new Color(Color.WHITE),
                        0f);
            // Starts a two-level chain: this emitter creates RANDOM_COLOR_STAR_EMITTER, which is
            // itself an emitter of RANDOM_COLOR_STAR. Effects requested from here therefore
            // produce further components in turn.
            case EYE_STARRY_EMITTER:
                anim = null;
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.None,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.RANDOM_COLOR_STAR_EMITTER},
                        30,
                        10f,
                        true,
                        true,
                        false,
                        MathUtils.PI2,
                        0f,
                        false,
                        0f,
                        0.1f,
                        false,
                        0f,
                        MathUtils.PI2,
                        false,
                        MathUtils.PI2*2f,
                        -MathUtils.PI2,
                        true,
                        0f,
                        0.75f,
                        false,
                        0f,
                        0f);
                return sprite2D;
            // The only emitter here that both carries a texture and receives a tint. It is also
            // the only emitter to pass 3f, 3f in the two slots after scaleSpeed, where the other
            // emitters pass 0.
            case RANDOM_COLOR_STAR_EMITTER:
                anim = TextureFactory.getAnimatedTexture(TextureFactory.TextureType.STAR);
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        3f,
                        3f,
                        new Effect[]{Effect.RANDOM_COLOR_STAR},
                        30,
                        3f,
                        true,
                        true,
                        false,
                        MathUtils.PI2,
                        0f,
                        true,
                        0f,
                        0.25f,
                        true,
                        0f,
                        0f,
                        true,
                        0f,
                        1f,
                        true,
                        0f,
                        0.5f,
                        false,
                        0f,
                        0f);
                // Draws a hue from MathUtils.random(), which lies in [0,1), with full saturation
                // and brightness, so each emitter gets its own bright color. For example, hue 0.5
                // gives hch = 3, f = 0, q = 1, and case 3 gives (0, 255, 255), which is cyan,
                // packed as 0x00FFFFFF.
                sprite2D.tint=new Color(HSBtoRGB(MathUtils.random(), 1f, 1f));
                return sprite2D;
            // A single star with an independently drawn random tint, so stars from one emitter
            // differ in color from each other and from their emitter.
            case RANDOM_COLOR_STAR:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.STAR),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        1.5f,
                        1.5f);
                sprite2D.tint=new Color(HSBtoRGB(MathUtils.random(), 1f, 1f));
                return sprite2D;
            // Same shape as EYE_FIREWORKS_EMITTER, but with 50 in place of 15 and the single child
            // RANDOM_COLOR_STAR_FIREWORKS.
            case EYE_STAR_FIREWORKS_EMITTER:
                anim = null;
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.None,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.RANDOM_COLOR_STAR_FIREWORKS},
                        50,
                        10f,
                        true,
                        true,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        true,
                        0f,
                        1.5f,
                        false,
                        0f,
                        0f);
                return sprite2D;
            case RANDOM_COLOR_STAR_FIREWORKS:
                // Hue is drawn from [0, 0.12), which keeps it in sextant 0: red stays 255, blue
                // stays 0, and green is t*255. At the top end, hch = 0.72 and t = 0.72, so green
                // is about 184, giving an orange-yellow. The 10 and 0.1f differ from the 30 and 0f
                // used by the colored fireworks cases.
                return new Fireworks(fxComponentManager,
                        FxComponent.Scope.Global,
                        assetManager.get("textures/shapes/star.png", Texture.class),
                        new Vector2(48,48),
                        scale,
                        1,
                        1,
                        true,
                        true,
                        createdLocation,
						position,
                        10,
                        new Color(HSBtoRGB(MathUtils.random(0.12f), 1f, 1f)),
                        0.1f);
            // An eye-scoped emitter of RANDOM_COLOR_2020 that passes nonzero values in several
            // slots that the fireworks emitters leave at zero.
            case EYE_2020_EMITTER:
                anim = null;
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.None,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.RANDOM_COLOR_2020},
                        20,
                        2.5f,
                        true,
                        true,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        MathUtils.PI/16f,
                        -MathUtils.PI/32f,
                        false,
                        0f,
                        0f,
                        true,
                        0.5f,
                        1.25f,
                        false,
                        0f,
                        5f);
                return sprite2D;
            // The 2020 picture with its own random tint. It shares its texture type with
            // RANDOM_COLOR_2020_SLOW, and the two differ only in the 1f, 1f versus 2.5f, 2.5f
            // values.
            case RANDOM_COLOR_2020:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.YEAR2020),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        1f,
                        1f);
                sprite2D.tint=new Color(HSBtoRGB(MathUtils.random(), 1f, 1f));
                return sprite2D;
            // The only emitter that passes false as the second boolean after its child list, where
            // every other emitter passes true. Its child, SMILALOPE, is the one untinted child
            // among the eye emitters that have pictures.
            case EYE_SMILALOPE_EMITTER:
                anim = null;
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.None,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.SMILALOPE},
                        8,
                        10f,
                        true,
                        false,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        MathUtils.PI/16f,
                        -MathUtils.PI/32f,
                        false,
                        0f,
                        0f,
                        true,
                        0.1f,
                        0.5f,
                        false,
                        0f,
                        1.3f);
                return sprite2D;
            // Untinted, so it is drawn with whatever default tint Sprite2D has.
            case SMILALOPE:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.SMILALOPE),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        3f,
                        3f);
                return sprite2D;
            // The eye, mask and glasses cases share one pattern: Scope.None, 0f for the last two
            // constructor values, and then a texture-specific eye distance. Here 56*4 evaluates to
            // 224.
            case EYES_BLUE:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.EYES_BLUE),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(56*4);
                return sprite2D;
            // Same pattern with a literal distance of 226.
            case EYES_SCARY:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.EYES_SCARY),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(226);
                return sprite2D;
            // 236+20 evaluates to 256.
            case EYES_LASH:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.EYES_LASH),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(236+20);
                return sprite2D;
            // 62*4 evaluates to 248.
            case EYES_CAT:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.EYES_CAT),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(62*4);
                return sprite2D;
            // EYES_ALIEN and EYES_CYBORG use the same distance, 266.
            case EYES_ALIEN:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.EYES_ALIEN),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(266);
                return sprite2D;
            case EYES_CYBORG:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.EYES_CYBORG),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(266);
                return sprite2D;
            // 54*4+2 evaluates to 218.
            case MASK_CLOWN:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.MASK_CLOWN),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(54*4+2);
                return sprite2D;
            // 62*4+2 evaluates to 250.
            case MASK_GAS:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.MASK_GAS),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(62*4+2);
                return sprite2D;
            // 24*4 evaluates to 96.
            case MASK_DUDE:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.MASK_DUDE),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(24*4);
                return sprite2D;
            // Same pattern as the other masks, with a literal distance of 174.
            case MASK_ALIEN:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.MASK_ALIEN),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(174);
                return sprite2D;
            // The glasses cases follow the same pattern. SUPERSTAR, WEB and ALIEN share 242, while
            // POSH uses 232, SNAKESKIN 220 and DEALWITHIT 12.
            case GLASSES_POSH:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.GLASSES_POSH),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(232);
                return sprite2D;
            case GLASSES_SNAKESKIN:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.GLASSES_SNAKESKIN),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(220);
                return sprite2D;
            case GLASSES_SUPERSTAR:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.GLASSES_SUPERSTAR),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(242);
                return sprite2D;
            case GLASSES_WEB:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.GLASSES_WEB),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(242);
                return sprite2D;
            case GLASSES_DEALWITHIT:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.GLASSES_DEALWITHIT),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(12);
                return sprite2D;
            case GLASSES_ALIEN:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.None,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.GLASSES_ALIEN),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                sprite2D.setPixelDistanceBetweenEyes(242);
                return sprite2D;
            // A textureless emitter of RANDOM_SNOW_FLAKE with 120 as its count-like value. It
            // moves along a straight line just past the render height.
            case SNOW_FALL_EMITTER:
                anim = null;
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.RANDOM_SNOW_FLAKE},
                        120,
                        10f,
                        true,
                        true,
                        false,
                        0f,
                        MathUtils.PI*3/2f,
                        false,
                        0f,
                        0.2f,
                        false,
                        MathUtils.PI2,
                        0f,
                        false,
                        MathUtils.PI2,
                        -MathUtils.PI,
                        false,
                        0.1f,
                        0.3f,
                        false,
                        0f,
                        0f);
                // For a non-continuous libGDX CatmullRomSpline, the first and last points act only
                // as control points, and 4 points give a single span from point 1 to point 2.
                // Repeating each end point makes that span a plain line from (0, h*1.05) to (w,
                // h*1.05). At 1920x1080 the line runs from (0,1134) to (1920,1134), 5% beyond the
                // render height.
                Vector2[] sfPathPoints = new Vector2[4];
                sfPathPoints[0] = new Vector2(0f, renderHeight*1.05f);
                sfPathPoints[1] = new Vector2(0f, renderHeight*1.05f);
                sfPathPoints[2] = new Vector2(renderWidth, renderHeight*1.05f);
                sfPathPoints[3] = new Vector2(renderWidth, renderHeight*1.05f);

                // false makes the spline open, which the duplicated end points above rely on. A
                // closed spline would loop back across the line.
                CatmullRomSpline sfPath = new CatmullRomSpline<Vector2>(sfPathPoints, false);
                // RandomInterpolation.randomInterpolation is a single shared static object. All
                // snow emitters and the scroll emitter pass the same instance, while the border
                // emitters each get a new ComplexRandomInterpolation.
                sprite2D.setPath(sfPath, 10f, true, RandomInterpolation.randomInterpolation, false);
                return sprite2D;
            case RANDOM_SNOW_FLAKE:
                // libGDX's MathUtils.random(int) returns a value from 0 to the bound inclusive, so
                // random(1) gives 0 or 1 with equal odds. 0 selects flake A and 1 selects flake B.
                if(MathUtils.random(1) == 0 ? true : false) {
                    anim = TextureFactory.getAnimatedTexture(TextureFactory.TextureType.SNOW_FLAKE_A);
                } else {
                    anim = TextureFactory.getAnimatedTexture(TextureFactory.TextureType.SNOW_FLAKE_B);
                }
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        9f,
                        9f);
                return sprite2D;
            // Same layout and path as SNOW_FALL_EMITTER. Level 1 uses 200 and smaller values in
            // the 0.1f and 0.05f/0.1f slots than the plain snowfall's 0.2f and 0.1f/0.3f.
            case SNOW_STORM_LEVEL1_EMITTER:
                anim = null;
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.RANDOM_SNOW_FLAKE},
                        200,
                        10f,
                        true,
                        true,
                        false,
                        0f,
                        MathUtils.PI*3/2f,
                        false,
                        0f,
                        0.1f,
                        false,
                        MathUtils.PI2,
                        0f,
                        false,
                        MathUtils.PI2,
                        -MathUtils.PI,
                        false,
                        0.05f,
                        0.1f,
                        false,
                        0f,
                        0f);
                // Same line as the snowfall path, rebuilt here from the current render size.
                Vector2[] sfl1Points = new Vector2[4];
                sfl1Points[0] = new Vector2(0f, renderHeight*1.05f);
                sfl1Points[1] = new Vector2(0f, renderHeight*1.05f);
                sfl1Points[2] = new Vector2(renderWidth, renderHeight*1.05f);
                sfl1Points[3] = new Vector2(renderWidth, renderHeight*1.05f);

                CatmullRomSpline sfl1Path = new CatmullRomSpline<Vector2>(sfl1Points, false);
                sprite2D.setPath(sfl1Path, 10f, true, RandomInterpolation.randomInterpolation, false);
                return sprite2D;
            // Level 2 uses 100 with 0.25f and 0.2f/0.4f. Across levels 1 to 3 the count halves
            // (200, 100, 50) while those three values grow.
            case SNOW_STORM_LEVEL2_EMITTER:
                anim = null;
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.RANDOM_SNOW_FLAKE},
                        100,
                        10f,
                        true,
                        true,
                        false,
                        0f,
                        MathUtils.PI*3/2f,
                        false,
                        0f,
                        0.25f,
                        false,
                        MathUtils.PI2,
                        0f,
                        false,
                        MathUtils.PI2,
                        -MathUtils.PI,
                        false,
                        0.2f,
                        0.4f,
                        false,
                        0f,
                        0f);
                Vector2[] sfl2Points = new Vector2[4];
                sfl2Points[0] = new Vector2(0f, renderHeight*1.05f);
                sfl2Points[1] = new Vector2(0f, renderHeight*1.05f);
                sfl2Points[2] = new Vector2(renderWidth, renderHeight*1.05f);
                sfl2Points[3] = new Vector2(renderWidth, renderHeight*1.05f);

                CatmullRomSpline sfl2Path = new CatmullRomSpline<Vector2>(sfl2Points, false);
                sprite2D.setPath(sfl2Path, 10f, true, RandomInterpolation.randomInterpolation, false);
                return sprite2D;
            // Level 3 uses 50 with 0.5f and 0.5f/1f.
            case SNOW_STORM_LEVEL3_EMITTER:
                anim = null;
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.RANDOM_SNOW_FLAKE},
                        50,
                        10f,
                        true,
                        true,
                        false,
                        0f,
                        MathUtils.PI*3/2f,
                        false,
                        0f,
                        0.5f,
                        false,
                        MathUtils.PI2,
                        0f,
                        false,
                        MathUtils.PI2,
                        -MathUtils.PI,
                        false,
                        0.5f,
                        1f,
                        false,
                        0f,
                        0f);
                Vector2[] sfl3Points = new Vector2[4];
                sfl3Points[0] = new Vector2(0f, renderHeight*1.05f);
                sfl3Points[1] = new Vector2(0f, renderHeight*1.05f);
                sfl3Points[2] = new Vector2(renderWidth, renderHeight*1.05f);
                sfl3Points[3] = new Vector2(renderWidth, renderHeight*1.05f);

                CatmullRomSpline sfl3Path = new CatmullRomSpline<Vector2>(sfl3Points, false);
                sprite2D.setPath(sfl3Path, 10f, true, RandomInterpolation.randomInterpolation, false);
                return sprite2D;
            // XMAS_EMITTER and GLOBAL_2020_EMITTER are the only emitters that pass true as the
            // third boolean after their child list.
            case XMAS_EMITTER:
                anim = null;
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.RANDOM_XMAS_ITEM},
                        100,
                        10f,
                        true,
                        true,
                        true,
                        0f,
                        MathUtils.PI*3/2f,
                        false,
                        0f,
                        0.2f,
                        false,
                        MathUtils.PI2,
                        0f,
                        false,
                        MathUtils.PI2,
                        -MathUtils.PI,
                        false,
                        0.5f,
                        1.5f,
                        false,
                        0f,
                        0f);


                // The same 10%-inset rectangle as the star path, but walked along y first. It goes
                // round the corners in the opposite direction: (192,108), (192,972), (1728,972),
                // (1728,108) at 1920x1080.
                Vector2[] xmasPathPoints = new Vector2[4];
                xmasPathPoints[0] = new Vector2(renderWidth*0.1f, renderHeight*0.1f);
                xmasPathPoints[1] = new Vector2(renderWidth*0.1f, renderHeight*0.9f);
                xmasPathPoints[2] = new Vector2(renderWidth*0.9f, renderHeight*0.9f);
                xmasPathPoints[3] = new Vector2(renderWidth*0.9f, renderHeight*0.1f);

                CatmullRomSpline xmasPath = new CatmullRomSpline<Vector2>(xmasPathPoints, true);
                // Passes 1.5f where most path emitters pass 10f, no interpolation, and true as the
                // last argument. Only this case and GLOBAL_2020_EMITTER pass true there.
                sprite2D.setPath(xmasPath, 1.5f, true, null, true);


                return sprite2D;
            // Both lookup arrays are rebuilt on every call, so adding an item means adding it to
            // both in the same position.
            case RANDOM_XMAS_ITEM:
                TextureFactory.TextureType[] xmasItems = new TextureFactory.TextureType[] {
                        TextureFactory.TextureType.CANDY_CANE,
                        TextureFactory.TextureType.CHRISTMAS_HAT,
                        TextureFactory.TextureType.CHRISTMAS_BALL_BLUE,
                        TextureFactory.TextureType.CHRISTMAS_BALL_RED,
                        TextureFactory.TextureType.CHRISTMAS_BALL_PURPLE,
                        TextureFactory.TextureType.CHRISTMAS_STAR,
                        TextureFactory.TextureType.GINGER_BREAD_MAN,
                        TextureFactory.TextureType.TAG_XMAS,
                        TextureFactory.TextureType.CHRISTMAS_STOCKING,
                        TextureFactory.TextureType.CHRISTMAS_PRESENT };
                // This array is parallel to xmasItems: entry i multiplies scale for item i, so both
                // arrays must keep the same length and order. For example, CHRISTMAS_HAT at index
                // 1 gets scale * 2, and CHRISTMAS_BALL_BLUE at index 2 gets scale * 0.5.
                float[] sizeAdjusters = new float[] {  1.5f, 2f, 0.5f, 0.5f, 0.5f, 1.2f, 1.8f, 2.5f, 1.8f, 1.8f };
                // Draws an index from 0 to 9 inclusive and uses the same index for the texture and
                // its size factor. For example, index 6 picks GINGER_BREAD_MAN with scale*1.8.
                int xmasItemSelection = MathUtils.random(xmasItems.length-1);
                anim = TextureFactory.getAnimatedTexture(xmasItems[xmasItemSelection]);
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale*sizeAdjusters[xmasItemSelection],
                        position,
                        orientation,
                        scaleSpeed,
                        2f,
                        2f);
                // Replaces the fade-out curve with libGDX's pow5In, which stays near its start
                // value for most of the range and then drops quickly. IVY_A, IVY_B and
                // RANDOM_BUTTERFLY use the same curve.
                sprite2D.setFadeOutInterpolator(Interpolation.pow5In);
                return sprite2D;

            // An emitter of RANDOM_COLOR_HAPPYNEWYEAR that travels a vertical line past the right
            // edge. Its last two slots hold 0.5f and 0.75f, where most emitters pass 0.
            case HAPPYNEWYEAR_SCROLL_EMITTER:
                anim = null;
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.RANDOM_COLOR_HAPPYNEWYEAR},
                        30,
                        10f,
                        true,
                        true,
                        false,
                        0f,
                        MathUtils.PI,
                        false,
                        0f,
                        1f,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        2f,
                        1f,
                        false,
                        0.5f,
                        0.75f);


                // Duplicated end points again give one open span, this time vertical. At 1920x1080
                // it runs from (2016,0) to (2016,1080), 5% beyond the render width.
                Vector2[] hnyPathPoints = new Vector2[4];
                hnyPathPoints[0] = new Vector2(renderWidth*1.05f, 0f);
                hnyPathPoints[1] = new Vector2(renderWidth*1.05f, 0f);
                hnyPathPoints[2] = new Vector2(renderWidth*1.05f, renderHeight);
                hnyPathPoints[3] = new Vector2(renderWidth*1.05f, renderHeight);

                CatmullRomSpline hnyPath = new CatmullRomSpline<Vector2>(hnyPathPoints, false);
                sprite2D.setPath(hnyPath, 10f, true, RandomInterpolation.randomInterpolation, false);

                return sprite2D;
            // Uses the HAPPY_NEW_YEAR_LEFT_ORIGIN texture type with a random tint drawn
            // independently for each text.
            case RANDOM_COLOR_HAPPYNEWYEAR:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.HAPPY_NEW_YEAR_LEFT_ORIGIN),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        3f,
                        3f);

                sprite2D.tint=new Color(HSBtoRGB(MathUtils.random(), 1f, 1f));
                return sprite2D;
            // Has no path, so it stays at the position given by the caller. Its final value, 20f,
            // is the largest in that slot among all the emitters.
            case HAPPYNEWYEAR_ZOOM_EMITTER:
                anim = null;
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.RANDOM_COLOR_RANDOM_WORD_HAPPYNEWYEAR},
                        20,
                        10f,
                        true,
                        true,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        MathUtils.PI/16f,
                        -MathUtils.PI/32f,
                        false,
                        0f,
                        0f,
                        false,
                        0.1f,
                        0.5f,
                        false,
                        0f,
                        20f);


                return sprite2D;
            case RANDOM_COLOR_RANDOM_WORD_HAPPYNEWYEAR:

                TextureFactory.TextureType[] hnyItems = new TextureFactory.TextureType[] {
                        TextureFactory.TextureType.WORD_HAPPY,
                        TextureFactory.TextureType.WORD_NEW,
                        TextureFactory.TextureType.WORD_YEAR };

                // Picks 0, 1 or 2, which selects one of the three word textures with equal odds.
                int textSelection = MathUtils.random(hnyItems.length-1);
                anim = TextureFactory.getAnimatedTexture(hnyItems[textSelection]);
                // The caller's scale is not used for the words; 1f is passed in its place every
                // time.
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        1f,
                        position,
                        orientation,
                        scaleSpeed,
                        0.75f,
                        0.75f);

                sprite2D.tint=new Color(HSBtoRGB(MathUtils.random(), 1f, 1f));
                return sprite2D;
            // An emitter of RANDOM_COLOR_2020_SLOW that loops a rectangle inset to the middle half
            // of the render area.
            case GLOBAL_2020_EMITTER:
                anim = null;
                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.RANDOM_COLOR_2020_SLOW},
                        80,
                        10f,
                        true,
                        true,
                        true,
                        0f,
                        MathUtils.PI*3/2f,
                        false,
                        0f,
                        0f,
                        false,
                        MathUtils.PI/32,
                        -MathUtils.PI/64,
                        false,
                        0f,
                        0f,
                        false,
                        0.5f,
                        1f,
                        false,
                        0f,
                        2f);


                // Corners at 25% and 75% of each side, walked along y first. At 1920x1080 they are
                // (480,270), (480,810), (1440,810) and (1440,270).
                Vector2[] g2020PathPoints = new Vector2[4];
                g2020PathPoints[0] = new Vector2(renderWidth*0.25f, renderHeight*0.25f);
                g2020PathPoints[1] = new Vector2(renderWidth*0.25f, renderHeight*0.75f);
                g2020PathPoints[2] = new Vector2(renderWidth*0.75f, renderHeight*0.75f);
                g2020PathPoints[3] = new Vector2(renderWidth*0.75f, renderHeight*0.25f);

                CatmullRomSpline g2020Path = new CatmullRomSpline<Vector2>(g2020PathPoints, true);
                // Passes 3f and true as the last argument, matching XMAS_EMITTER's use of that
                // flag.
                sprite2D.setPath(g2020Path, 3f, true, null, true);


                return sprite2D;
            case RANDOM_COLOR_2020_SLOW:
                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.YEAR2020),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        2.5f,
                        2.5f);
                sprite2D.tint=new Color(HSBtoRGB(MathUtils.random(), 1f, 1f));
                return sprite2D;


            // A FIRE emitter with 5000 as its count-like value, by far the largest here, which
            // runs around an eight-point border loop.
            case BURNING_BORDER_EMITTER:
                anim = null;

                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.FIRE},
                        5000,
                        10f,
                        true,
                        true,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        7f,
                        7f,
                        false,
                        10f,
                        8f);


                // An eight-point closed ring: corners at 10% and 90%, with edge midpoints pushed
                // out to 5% and 95%. At 1920x1080 the first three points are (192,108), (960,54)
                // and (1728,108). FROZEN, IVY and BUTTERFLIES repeat this list in their own code,
                // so editing one border's shape leaves the others unchanged.
                Vector2[] burningPathPoints = new Vector2[8];
                burningPathPoints[0] = new Vector2(renderWidth*0.1f, renderHeight*0.1f);
                burningPathPoints[1] = new Vector2(renderWidth*0.5f, renderHeight*0.05f);
                burningPathPoints[2] = new Vector2(renderWidth*0.9f, renderHeight*0.1f);
                burningPathPoints[3] = new Vector2(renderWidth*0.95f, renderHeight*0.5f);
                burningPathPoints[4] = new Vector2(renderWidth*0.9f, renderHeight*0.9f);
                burningPathPoints[5] = new Vector2(renderWidth*0.5f, renderHeight*0.95f);
                burningPathPoints[6] = new Vector2(renderWidth*0.1f, renderHeight*0.9f);
                burningPathPoints[7] = new Vector2(renderWidth*0.05f, renderHeight*0.5f);

                CatmullRomSpline burningPath = new CatmullRomSpline<Vector2>(burningPathPoints, true);
                // Gets its own ComplexRandomInterpolation(20, true) on each call rather than a
                // shared instance. FROZEN uses the same arguments, while IVY and BUTTERFLIES use
                // (40, false).
                sprite2D.setPath(burningPath, 10f, true, new ComplexRandomInterpolation(20, true), false);

                return sprite2D;
            // The child created by BURNING_BORDER_EMITTER. It uses the plain caller values and 1f,
            // 1f.
            case FIRE:

                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.FIRE),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        1f,
                        1f);

                return sprite2D;

            // Same border ring and interpolation settings as the burning border, but with ICE_A as
            // the child and 100 as the count-like value.
            case FROZEN_BORDER_EMITTER:
                anim = null;

                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.ICE_A},
                        100,
                        10f,
                        true,
                        true,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        MathUtils.PI2,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        3f,
                        2f,
                        false,
                        0f,
                        0f);


                // The same eight fractional points as the burning border, rebuilt from the current
                // render size.
                Vector2[] frozenPathPoints = new Vector2[8];
                frozenPathPoints[0] = new Vector2(renderWidth*0.1f, renderHeight*0.1f);
                frozenPathPoints[1] = new Vector2(renderWidth*0.5f, renderHeight*0.05f);
                frozenPathPoints[2] = new Vector2(renderWidth*0.9f, renderHeight*0.1f);
                frozenPathPoints[3] = new Vector2(renderWidth*0.95f, renderHeight*0.5f);
                frozenPathPoints[4] = new Vector2(renderWidth*0.9f, renderHeight*0.9f);
                frozenPathPoints[5] = new Vector2(renderWidth*0.5f, renderHeight*0.95f);
                frozenPathPoints[6] = new Vector2(renderWidth*0.1f, renderHeight*0.9f);
                frozenPathPoints[7] = new Vector2(renderWidth*0.05f, renderHeight*0.5f);

                CatmullRomSpline frozenPath = new CatmullRomSpline<Vector2>(frozenPathPoints, true);
                sprite2D.setPath(frozenPath, 10f, true, new ComplexRandomInterpolation(20, true), false);

                return sprite2D;

            // The ICE_A child, using 5f, 5f in the two trailing slots.
            case ICE_A:

                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.ICE_A),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        5f,
                        5f);

                return sprite2D;

            // Lists two children, IVY_A and IVY_B, on the shared border ring.
            case IVY_BORDER_EMITTER:
                anim = null;

                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.IVY_A, Effect.IVY_B},
                        80,
                        10f,
                        true,
                        true,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        MathUtils.PI/32,
                        -MathUtils.PI/64,
                        false,
                        0f,
                        0f,
                        false,
                        2f,
                        1.25f,
                        false,
                        0f,
                        0f);


                Vector2[] ivyPathPoints = new Vector2[8];
                ivyPathPoints[0] = new Vector2(renderWidth*0.1f, renderHeight*0.1f);
                ivyPathPoints[1] = new Vector2(renderWidth*0.5f, renderHeight*0.05f);
                ivyPathPoints[2] = new Vector2(renderWidth*0.9f, renderHeight*0.1f);
                ivyPathPoints[3] = new Vector2(renderWidth*0.95f, renderHeight*0.5f);
                ivyPathPoints[4] = new Vector2(renderWidth*0.9f, renderHeight*0.9f);
                ivyPathPoints[5] = new Vector2(renderWidth*0.5f, renderHeight*0.95f);
                ivyPathPoints[6] = new Vector2(renderWidth*0.1f, renderHeight*0.9f);
                ivyPathPoints[7] = new Vector2(renderWidth*0.05f, renderHeight*0.5f);

                CatmullRomSpline ivyPath = new CatmullRomSpline<Vector2>(ivyPathPoints, true);
                sprite2D.setPath(ivyPath, 10f, true, new ComplexRandomInterpolation(40, false), false);

                return sprite2D;

            // IVY_A and IVY_B differ only in texture type. Both use 10f, 10f and the pow5In
            // fade-out.
            case IVY_A:

                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.IVY_A),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        10f,
                        10f);
                sprite2D.setFadeOutInterpolator(Interpolation.pow5In);
                return sprite2D;

            case IVY_B:

                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.IVY_B),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        10f,
                        10f);
                sprite2D.setFadeOutInterpolator(Interpolation.pow5In);
                return sprite2D;

            // A RANDOM_BUTTERFLY emitter on the border ring, with wider values (PI/8, -PI/16) than
            // the ivy emitter's (PI/32, -PI/64).
            case BUTTERFLIES_BORDER_EMITTER:
                anim = null;

                sprite2D = new EmitterSprite2D(
                        fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0,
                        0,
                        new Effect[]{Effect.RANDOM_BUTTERFLY},
                        80,
                        10f,
                        true,
                        true,
                        false,
                        0f,
                        0f,
                        false,
                        0f,
                        0f,
                        false,
                        MathUtils.PI/8,
                        -MathUtils.PI/16,
                        false,
                        0f,
                        0f,
                        false,
                        0.25f,
                        2f,
                        false,
                        0f,
                        0f);


                Vector2[] butterPathPoints = new Vector2[8];
                butterPathPoints[0] = new Vector2(renderWidth*0.1f, renderHeight*0.1f);
                butterPathPoints[1] = new Vector2(renderWidth*0.5f, renderHeight*0.05f);
                butterPathPoints[2] = new Vector2(renderWidth*0.9f, renderHeight*0.1f);
                butterPathPoints[3] = new Vector2(renderWidth*0.95f, renderHeight*0.5f);
                butterPathPoints[4] = new Vector2(renderWidth*0.9f, renderHeight*0.9f);
                butterPathPoints[5] = new Vector2(renderWidth*0.5f, renderHeight*0.95f);
                butterPathPoints[6] = new Vector2(renderWidth*0.1f, renderHeight*0.9f);
                butterPathPoints[7] = new Vector2(renderWidth*0.05f, renderHeight*0.5f);

                CatmullRomSpline butterPath = new CatmullRomSpline<Vector2>(butterPathPoints, true);
                sprite2D.setPath(butterPath, 10f, true, new ComplexRandomInterpolation(40, false), false);

                return sprite2D;

            case RANDOM_BUTTERFLY:

                TextureFactory.TextureType[] butterflies = new TextureFactory.TextureType[] {
                        TextureFactory.TextureType.BUTTERFLY_A,
                        TextureFactory.TextureType.BUTTERFLY_B,
                        TextureFactory.TextureType.BUTTERFLY_C,
                        TextureFactory.TextureType.BUTTERFLY_D,
                        TextureFactory.TextureType.BUTTERFLY_E };
                // This array is parallel to butterflies in the same way: BUTTERFLY_D gets scale *
                // 1.2 and BUTTERFLY_E gets scale * 0.7. The two arrays must keep matching lengths.
                float[] butterflySizes = new float[] {  1f, 1f, 1f, 1.2f, 0.7f };

                // Picks an index from 0 to 4 inclusive, used for both the texture and its size
                // factor. For example, index 4 gives BUTTERFLY_E at scale*0.7.
                int butterFlySelection = MathUtils.random(butterflies.length-1);
                anim = TextureFactory.getAnimatedTexture(butterflies[butterFlySelection]);

                sprite2D = new Sprite2D(fxComponentManager,
                        FxComponent.Scope.Global,
                        anim,
                        createdLocation,
                        rotation,
                        scale*butterflySizes[butterFlySelection],
                        position,
                        orientation,
                        scaleSpeed,
                        10f,
                        10f);
                sprite2D.setFadeOutInterpolator(Interpolation.pow5In);
                return sprite2D;

            // The overlay cases register with fxOverlayComponentManager and pass 0f, 0f in the
            // trailing slots.
            case OVERLAY_VFB_NAME:

                sprite2D = new Sprite2D(fxOverlayComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.VFB_NAME),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                // In RGBA8888 the lowest byte is alpha. 0x80 is 128, about 0.5 opacity, and the
                // white color channels leave the texture's colors unchanged.
                sprite2D.tint=new Color(0xffffff80);

                return sprite2D;

            // Untinted, so it is drawn with Sprite2D's default tint.
            case OVERLAY_VFB_BIG:

                sprite2D = new Sprite2D(fxOverlayComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.VFB_BIG),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);

                return sprite2D;

            // Requests the VFB_BIG texture type, the same one as OVERLAY_VFB_BIG. The two differ
            // only by the tint set below.
            case OVERLAY_VFB_HUGE:

                sprite2D = new Sprite2D(fxOverlayComponentManager,
                        FxComponent.Scope.Global,
                        TextureFactory.getAnimatedTexture(TextureFactory.TextureType.VFB_BIG),
                        createdLocation,
                        rotation,
                        scale,
                        position,
                        orientation,
                        scaleSpeed,
                        0f,
                        0f);
                // Alpha byte 0x40 is 64, about 0.25 opacity, so this overlay is fainter than
                // OVERLAY_VFB_NAME's 0x80.
                sprite2D.tint=new Color(0xffffff40);

                return sprite2D;

            // Each current Effect constant has a case above, so this branch is reached only by a
            // constant that lacks one. Callers then receive null.
            default:
                return null;
        }

        }


    
}
