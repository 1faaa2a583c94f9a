/*
 * Maps each TextureType key to a texture already held by a shared libGDX AssetManager and wraps it
 * in a new AnimatedTexture with a per-key origin and constructor settings. setAssetManager must
 * run before getAnimatedTexture, because every lookup reads the static manager field, and a null
 * manager makes the first get call throw a NullPointerException. getAnimatedTexture switches on
 * the key and fetches the texture by its asset path. It derives the origin from the texture size
 * or from fixed pixel values, stores the texture and wrapper in static fields, and returns the
 * wrapper. Those static fields are overwritten on every call, so they only ever reflect the latest
 * request.
 */
package com.drabelia.spritefx;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

public class TextureFactory {

    /**
     * Each constant is one key of the switch in getAnimatedTexture; a constant added here without
     * a matching case makes that method return null instead of a texture.
     */
    public enum TextureType {
        TEST,
        STAR,
        SNOW_FLAKE_A, SNOW_FLAKE_B,
        CANDY_CANE, CHRISTMAS_HAT,
        CHRISTMAS_BALL_BLUE, CHRISTMAS_BALL_RED, CHRISTMAS_BALL_PURPLE, CHRISTMAS_STAR,
        GINGER_BREAD_MAN, TAG_XMAS, CHRISTMAS_STOCKING, CHRISTMAS_PRESENT,
        YEAR2020, HAPPY_NEW_YEAR_LEFT_ORIGIN, WORD_HAPPY, WORD_NEW, WORD_YEAR, SMILALOPE,
        EYES_BLUE, EYES_SCARY, EYES_LASH, EYES_CAT, EYES_ALIEN, EYES_CYBORG,
        MASK_CLOWN, MASK_GAS, MASK_DUDE, MASK_ALIEN,
        GLASSES_POSH, GLASSES_SNAKESKIN, GLASSES_SUPERSTAR, GLASSES_WEB, GLASSES_DEALWITHIT, GLASSES_ALIEN,
        FIRE, ICE_A,
        IVY_A, IVY_B,
        BUTTERFLY_A, BUTTERFLY_B, BUTTERFLY_C, BUTTERFLY_D, BUTTERFLY_E,
        VFB_NAME, VFB_BIG, VFB_ICON
    }

    /**
     * Set through setAssetManager and read on each lookup; the textures must already be loaded
     * into it, since AssetManager.get does not load on demand and throws for an asset it does not
     * hold.
     */
    static AssetManager assetManager;

    /**
     * Holds the texture of the most recent getAnimatedTexture call and is replaced by the next
     * one, so a caller reading it after another lookup sees that lookup's texture.
     */
    static Texture texture;
    /**
     * Holds the wrapper built by the most recent call; each call overwrites it, so callers should
     * keep the returned value rather than read this field later.
     */
    static AnimatedTexture anim;
    static Sprite2D sprite2D;

    /**
     * Replaces the static manager for all later lookups; passing null makes the next
     * getAnimatedTexture call throw a NullPointerException at assetManager.get.
     */
    public static void setAssetManager (AssetManager assetManager) {
        TextureFactory.assetManager = assetManager;
    }

    /**
     * Builds a fresh AnimatedTexture on each call, even for a repeated key, while the Texture
     * comes from the manager, which returns the instance it holds for that path. A null key throws
     * a NullPointerException at the switch, as a Java switch on an enum dereferences its value.
     * Most cases centre the origin horizontally with integer halving: a 65-pixel-wide texture gets
     * x = 65 / 2 = 32, dropping the half pixel, and the int is widened to float by the Vector2
     * constructor.
     */
    public static AnimatedTexture getAnimatedTexture (TextureType textureType) {
        switch (textureType) {
            // The only key with origin (0, 0), independent of the texture size, and one of two
            // paths outside the shapes folder.
            case TEST:
                texture = assetManager.get("textures/button-shaderchecked.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(0,0), 1, 1, true);
                return anim;
            // Centred origin from both integer halves: a 128 by 96 texture gives (64, 48), and an
            // odd 127 by 95 texture gives (63, 47) because both divisions truncate.
            case STAR:
                texture = assetManager.get("textures/shapes/star.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case SNOW_FLAKE_A:
                texture = assetManager.get("textures/shapes/snowflake-a.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case SNOW_FLAKE_B:
                texture = assetManager.get("textures/shapes/snowflake-b.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case CANDY_CANE:
                texture = assetManager.get("textures/shapes/candycane.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case CHRISTMAS_HAT:
                texture = assetManager.get("textures/shapes/christmashat.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case CHRISTMAS_BALL_BLUE:
                texture = assetManager.get("textures/shapes/christmasball-blue.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case CHRISTMAS_BALL_RED:
                texture = assetManager.get("textures/shapes/christmasball-red.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case CHRISTMAS_BALL_PURPLE:
                texture = assetManager.get("textures/shapes/christmasball-purple.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case CHRISTMAS_STAR:
                texture = assetManager.get("textures/shapes/christmasstar.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case GINGER_BREAD_MAN:
                texture = assetManager.get("textures/shapes/gingerbreadman.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case TAG_XMAS:
                texture = assetManager.get("textures/shapes/tag-xmas.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case CHRISTMAS_STOCKING:
                texture = assetManager.get("textures/shapes/christmasstocking.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case CHRISTMAS_PRESENT:
                texture = assetManager.get("textures/shapes/christmaspresent.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case YEAR2020:
                texture = assetManager.get("textures/shapes/2020.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            // Only x differs from the centred cases: the origin sits on the left edge while y
            // stays at half the height, so a 400 by 81 texture gives (0, 40).
            case HAPPY_NEW_YEAR_LEFT_ORIGIN:
                texture = assetManager.get("textures/shapes/happynewyear.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(0, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case WORD_HAPPY:
                texture = assetManager.get("textures/shapes/happy.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case WORD_NEW:
                texture = assetManager.get("textures/shapes/new.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case WORD_YEAR:
                texture = assetManager.get("textures/shapes/year.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case SMILALOPE:
                texture = assetManager.get("textures/shapes/smilalope.png", Texture.class);
                // The vertical origin uses float multiplication and keeps the fraction; the
                // horizontal one is still integer-halved. A 250-pixel-high texture gets a vertical origin of 100.0 and a
                // 251-pixel one gets 100.4.
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() * 0.4f), 1, 1, true);
                return anim;
            // From here through GLASSES_ALIEN the x origin is centred but y is a fixed pixel value
            // that ignores the texture height, so swapping in an image of another height leaves y
            // unchanged; a 300-pixel-wide eyes-blue.png gives (150, 52).
            case EYES_BLUE:
                texture = assetManager.get("textures/shapes/eyes-blue.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 52), 1, 1, true);
                return anim;
            case EYES_SCARY:
                texture = assetManager.get("textures/shapes/eyes-scary.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 88), 1, 1, true);
                return anim;
            case EYES_LASH:
                texture = assetManager.get("textures/shapes/eyes-lash.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 70), 1, 1, true);
                return anim;
            case EYES_CAT:
                texture = assetManager.get("textures/shapes/eyes-cat.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 85), 1, 1, true);
                return anim;
            // EYES_ALIEN and EYES_CYBORG share the same fixed y of 105, so changing one of them
            // does not change the other.
            case EYES_ALIEN:
                texture = assetManager.get("textures/shapes/eyes-alien.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 105), 1, 1, true);
                return anim;
            case EYES_CYBORG:
                texture = assetManager.get("textures/shapes/eyes-cyborg.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 105), 1, 1, true);
                return anim;
            // MASK_CLOWN and MASK_DUDE share y = 190, while MASK_ALIEN below uses 325.
            case MASK_CLOWN:
                texture = assetManager.get("textures/shapes/mask-clown.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 190), 1, 1, true);
                return anim;
            // y = 500 is the largest fixed value in the switch; for a texture shorter than 500
            // pixels this origin lies beyond the image's height.
            case MASK_GAS:
                texture = assetManager.get("textures/shapes/mask-gas.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 500), 1, 1, true);
                return anim;
            case MASK_DUDE:
                texture = assetManager.get("textures/shapes/mask-dude.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 190), 1, 1, true);
                return anim;
            case MASK_ALIEN:
                texture = assetManager.get("textures/shapes/mask-alien.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 325), 1, 1, true);
                return anim;
            // GLASSES_POSH, GLASSES_SNAKESKIN, GLASSES_SUPERSTAR and GLASSES_WEB all use y = 122,
            // so they line up at the same height when their images share that layout.
            case GLASSES_POSH:
                texture = assetManager.get("textures/shapes/glasses-posh.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 122), 1, 1, true);
                return anim;
            case GLASSES_SNAKESKIN:
                texture = assetManager.get("textures/shapes/glasses-snakeskin.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 122), 1, 1, true);
                return anim;
            case GLASSES_SUPERSTAR:
                texture = assetManager.get("textures/shapes/glasses-superstar.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 122), 1, 1, true);
                return anim;
            case GLASSES_WEB:
                texture = assetManager.get("textures/shapes/glasses-web.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 122), 1, 1, true);
                return anim;
            // Uses y = 3, far below the 122 of the four glasses before it and the 96 of
            // GLASSES_ALIEN.
            case GLASSES_DEALWITHIT:
                texture = assetManager.get("textures/shapes/glasses-dealwithit.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 3), 1, 1, true);
                return anim;
            case GLASSES_ALIEN:
                texture = assetManager.get("textures/shapes/glasses-alien.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 96), 1, 1, true);
                return anim;
            // The only case passing 32, 32 and false to AnimatedTexture instead of 1, 1 and true,
            // and the only one with a fixed x origin of 16. y is 0.2 of the height as a float, so
            // a 160-pixel-high texture gives (16, 32.0) whatever its width.
            case FIRE:
                texture = assetManager.get("textures/shapes/fire.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(16, texture.getHeight() * 0.2f), 32, 32, false);
                return anim;
            // ICE_A, the IVY keys and the BUTTERFLY keys return to the centred origin of STAR, so
            // their origins follow the same integer halving of width and height.
            case ICE_A:
                texture = assetManager.get("textures/shapes/ice-a.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case IVY_A:
                texture = assetManager.get("textures/shapes/ivy-a.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case IVY_B:
                texture = assetManager.get("textures/shapes/ivy-b.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            // The five butterfly cases differ only in the file path; each gives, for example, (50,
            // 40) for a 101 by 81 texture.
            case BUTTERFLY_A:
                texture = assetManager.get("textures/shapes/butterfly-a.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case BUTTERFLY_B:
                texture = assetManager.get("textures/shapes/butterfly-b.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case BUTTERFLY_C:
                texture = assetManager.get("textures/shapes/butterfly-c.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case BUTTERFLY_D:
                texture = assetManager.get("textures/shapes/butterfly-d.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            case BUTTERFLY_E:
                texture = assetManager.get("textures/shapes/butterfly-e.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            // Centred horizontally with y fixed at 0, so a 500-pixel-wide texture gives (250, 0)
            // for any height.
            case VFB_NAME:
                texture = assetManager.get("textures/shapes/vfbname.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, 0), 1, 1, true);
                return anim;
            // Back to the fully centred origin, computed the same way as STAR.
            case VFB_BIG:
                texture = assetManager.get("textures/shapes/vfbbig.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
            // Loads textures/splash.png from the top texture folder rather than shapes, so that
            // exact path must be loaded in the manager before this key is requested.
            case VFB_ICON:
                texture = assetManager.get("textures/splash.png", Texture.class);
                anim = new AnimatedTexture(texture, new Vector2(texture.getWidth() / 2, texture.getHeight() / 2), 1, 1, true);
                return anim;
        }
        // Reached only when the key matches no case; every current constant has one, so callers
        // get null here only after a constant is added to TextureType without a case.
        return null;
    }
}
