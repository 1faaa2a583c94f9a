/*
 * Keeps two sets of chosen effects, one for components placed on faces or across the scene and one
 * for overlay sprites, and rebuilds an FxComponentManager from a set each time that set changes. A
 * single shared instance holds both sets and both current managers, and every public method is
 * synchronized on it, so set edits and rebuilds never interleave. A rebuild creates a new manager,
 * hands it to FxFactory, then asks FxFactory for one component per target of each chosen effect,
 * sets its scope where needed and adds it. Callers get the current manager back from every call
 * and should keep using that returned object, because a rebuild replaces the field with a new
 * manager rather than changing the old one.
 */
package com.drabelia.spritefx;

import com.badlogic.gdx.math.Vector2;

import java.util.EnumSet;

/**
 * Effects are chosen by adding them to a set, and the managers are derived from those sets. The
 * managers are never edited component by component, so the set is the only state a caller changes
 * directly.
 */
public class SpriteFxBuilder {

    /**
     * Created eagerly when the class loads. Together with the private constructor, this makes it
     * the only instance, so all callers share the same sets and managers.
     */
    private static SpriteFxBuilder ourInstance = new SpriteFxBuilder();
    /**
     * Stays null until the first getCurrentFxMgr call or the first addFx, removeFx or removeAllFx
     * call that rebuilds. After that it is replaced on every rebuild and never set back to null.
     */
    FxComponentManager currentFxMgr;
    FxComponentManager currentFxOverlayMgr;
    /**
     * EnumSet iterates in the declaration order of Effect, not in the order effects were added.
     * For example, adding SNOW_FALL and then STARRY_EYES still puts the four starry components
     * into the manager before the snow component.
     */
    EnumSet<Effect> fxSet = EnumSet.noneOf(Effect.class);
    /**
     * Kept apart from fxSet, so the same Effect value can be in one set, both sets or neither, and
     * each set only affects its own manager.
     */
    EnumSet<Effect> fxOverlaySet = EnumSet.noneOf(Effect.class);
    Vector2 tempVelocity = new Vector2(0f, 0f);
    /**
     * Holds the most recently built component while it is scoped and added. It is written only
     * inside regenerateFxComponentManager, which is reached only through synchronized methods.
     */
    FxComponent temp;
    float tempSpeed;
    float tempAngle;
    float tempRotSpeed;

    private SpriteFxBuilder() {
    }

    public static SpriteFxBuilder getInstance() {
        return ourInstance;
    }

    public synchronized FxComponentManager getCurrentFxMgr(boolean refresh) {
        if (currentFxMgr == null || refresh) {
            regenerateFxComponentManager();
        }
        return currentFxMgr;
    }

    /**
     * Adding an effect that is already in the set skips the rebuild, and the existing manager is
     * returned untouched. Since the effect got into the set through an earlier add, that manager
     * has already been built and is not null here.
     */
    public synchronized FxComponentManager addFx(Effect e) {
        if (fxSet.contains(e)) {
            return currentFxMgr;
        }
        fxSet.add(e);
        regenerateFxComponentManager();
        return currentFxMgr;
    }

    /**
     * Removing an effect that is not in the set returns the current manager without a rebuild. If
     * nothing has been built yet, that return value is null.
     */
    public synchronized FxComponentManager removeFx(Effect e) {
        if (!fxSet.contains(e)) {
            return currentFxMgr;
        }
        fxSet.remove(e);
        regenerateFxComponentManager();
        return currentFxMgr;
    }

    /**
     * Rebuilds every time, even when the set is already empty. The result is a new, empty manager
     * that has been registered with FxFactory.
     */
    public synchronized FxComponentManager removeAllFx() {
        fxSet.clear();
        regenerateFxComponentManager();
        return currentFxMgr;
    }


    /**
     * Callers must hold the instance lock, and every caller shown here is synchronized. The new
     * manager is handed to FxFactory before any component is requested, so every getFxComponent
     * call below happens while that manager is the one set on the factory.
     */
    private void regenerateFxComponentManager() {
        currentFxMgr = new FxComponentManager();
        FxFactory.setFxComponentManager(currentFxMgr);

        for (Effect e : fxSet) {
            // Effects with no case here, such as LASER_EYES and the three OVERLAY values, reach
            // the default branch. They still trigger a rebuild when added, but they add no
            // components to this manager.
            switch (e) {
                // Each eye emitter effect makes four separate factory calls, one per eye on each
                // of two faces. Each component gets its own scope, and the null position leaves
                // the placement to that scope. Setting scope after getFxComponent overrides
                // whatever scope the factory assigned.
                case FIREWORKS_EYES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_FIREWORKS_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1RightEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_FIREWORKS_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1LeftEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_FIREWORKS_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2RightEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_FIREWORKS_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2LeftEye;
                    currentFxMgr.addFxComponent(temp);
                    break;
                // Follows the same four-component pattern as FIREWORKS_EYES; only the factory
                // effect differs.
                case STARRY_EYES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_STARRY_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1RightEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_STARRY_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1LeftEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_STARRY_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2RightEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_STARRY_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2LeftEye;
                    currentFxMgr.addFxComponent(temp);
                    break;
                // Follows the same four-component pattern, giving one emitter to each eye of Face1
                // and Face2.
                case STAR_FIREWORKS_EYES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_STAR_FIREWORKS_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1RightEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_STAR_FIREWORKS_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1LeftEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_STAR_FIREWORKS_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2RightEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_STAR_FIREWORKS_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2LeftEye;
                    currentFxMgr.addFxComponent(temp);
                    break;
                // Follows the same four-component pattern, with EYE_2020_EMITTER for each eye.
                case EYES_2020:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_2020_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1RightEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_2020_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1LeftEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_2020_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2RightEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_2020_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2LeftEye;
                    currentFxMgr.addFxComponent(temp);
                    break;
                // Follows the same four-component pattern, with EYE_SMILALOPE_EMITTER for each
                // eye.
                case SMILALOPE_EYES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_SMILALOPE_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1RightEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_SMILALOPE_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1LeftEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_SMILALOPE_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2RightEye;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYE_SMILALOPE_EMITTER, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2LeftEye;
                    currentFxMgr.addFxComponent(temp);
                    break;
                // Whole-eye-area effects need only two components, one per face. Each is scoped to
                // the rotated middle point between that face's eyes instead of to a single eye.
                case BLUE_EYES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYES_BLUE, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYES_BLUE, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                // Uses the same two-component, per-face pattern as BLUE_EYES.
                case SCARY_EYES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYES_SCARY, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYES_SCARY, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                case LASH_EYES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYES_LASH, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYES_LASH, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                // Uses the same two-component, per-face pattern as BLUE_EYES.
                case CAT_EYES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYES_CAT, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYES_CAT, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                case ALIEN_EYES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYES_ALIEN, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYES_ALIEN, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                case CYBORG_EYES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYES_CYBORG, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.EYES_CYBORG, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                // Masks reuse the per-face eye-middle scope, so they are placed from the eyes just
                // as the eye overlays above are.
                case CLOWN_MASK:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.MASK_CLOWN, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.MASK_CLOWN, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                case GAS_MASK:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.MASK_GAS, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.MASK_GAS, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                case DUDE_MASK:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.MASK_DUDE, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.MASK_DUDE, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                case ALIEN_MASK:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.MASK_ALIEN, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.MASK_ALIEN, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                // Glasses use the same two-face eye-middle scope as the masks above.
                case POSH_GLASSES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.GLASSES_POSH, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.GLASSES_POSH, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                case SNAKESKIN_GLASSES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.GLASSES_SNAKESKIN, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.GLASSES_SNAKESKIN, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                case SUPERSTAR_GLASSES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.GLASSES_SUPERSTAR, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.GLASSES_SUPERSTAR, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                case WEB_GLASSES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.GLASSES_WEB, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.GLASSES_WEB, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                // Uses the same two-component, per-face pattern as the other glasses.
                case DEALWITHIT_GLASSES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.GLASSES_DEALWITHIT, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.GLASSES_DEALWITHIT, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                case ALIEN_GLASSES:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.GLASSES_ALIEN, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face1EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.GLASSES_ALIEN, null, 0f, 1f, Vector2.Zero, 0f, 0f);
                    temp.scope = FxComponent.Scope.Face2EyeMiddleRotated;
                    currentFxMgr.addFxComponent(temp);
                    break;
                case SNOW_FALL:
                    // Scene-wide effects get the Vector2.Zero position and keep the factory's Global scope.
                    temp = FxFactory.getFxComponent(FxFactory.Effect.SNOW_FALL_EMITTER, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    currentFxMgr.addFxComponent(temp);
                    break;
                // A single SNOW_STORM effect becomes three components, one for each level emitter.
                // They are added in order from level 1 to level 3, all at the Vector2.Zero
                // position.
                case SNOW_STORM:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.SNOW_STORM_LEVEL1_EMITTER, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.SNOW_STORM_LEVEL2_EMITTER, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    currentFxMgr.addFxComponent(temp);
                    temp = FxFactory.getFxComponent(FxFactory.Effect.SNOW_STORM_LEVEL3_EMITTER, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    currentFxMgr.addFxComponent(temp);
                    break;
                // Uses the same one-component, scene-wide pattern as SNOW_FALL.
                case XMAS:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.XMAS_EMITTER, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    currentFxMgr.addFxComponent(temp);
                    break;
                case HAPPYNEWYEAR_SCROLL:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.HAPPYNEWYEAR_SCROLL_EMITTER, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    currentFxMgr.addFxComponent(temp);
                    break;
                // This is the one scene-wide case placed at the render centre, built as a new
                // Vector2 on each rebuild. For a 1280 by 720 render, the component starts at (640,
                // 360).
                case HAPPYNEWYEAR_ZOOM:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.HAPPYNEWYEAR_ZOOM_EMITTER, new Vector2(FxFactory.renderWidth / 2f, FxFactory.renderHeight / 2f), 0f, 1f, Vector2.Zero, 0f, 0f);
                    currentFxMgr.addFxComponent(temp);
                    break;
                case GLOBAL_2020:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.GLOBAL_2020_EMITTER, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    currentFxMgr.addFxComponent(temp);
                    break;
                // Each border effect adds one scene-wide component at Vector2.Zero.
                case BURNING_BORDER:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.BURNING_BORDER_EMITTER, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    currentFxMgr.addFxComponent(temp);
                    break;
                case FROZEN_BORDER:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.FROZEN_BORDER_EMITTER, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    currentFxMgr.addFxComponent(temp);
                    break;
                case IVY_BORDER:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.IVY_BORDER_EMITTER, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    currentFxMgr.addFxComponent(temp);
                    break;
                case BUTTERFLIES_BORDER:
                    temp = FxFactory.getFxComponent(FxFactory.Effect.BUTTERFLIES_BORDER_EMITTER, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    currentFxMgr.addFxComponent(temp);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Works like getCurrentFxMgr, but for the overlay set and manager. The overlay manager has its
     * own null-until-built lifecycle and is rebuilt independently.
     */
    public synchronized FxComponentManager getCurrentFxOverlayMgr(boolean refresh) {
        if (currentFxOverlayMgr == null || refresh) {
            regenerateFxOverlayComponentManager();
        }
        return currentFxOverlayMgr;
    }

    /**
     * A duplicate overlay add skips the rebuild and returns the existing overlay manager.
     */
    public synchronized FxComponentManager addFxOverlay(Effect e) {
        if (fxOverlaySet.contains(e)) {
            return currentFxOverlayMgr;
        }
        fxOverlaySet.add(e);
        regenerateFxOverlayComponentManager();
        return currentFxOverlayMgr;
    }

    /**
     * Removing an overlay that is not in the set returns the current overlay manager, which is
     * null if it has never been built.
     */
    public synchronized FxComponentManager removeFxOverlay(Effect e) {
        if (!fxOverlaySet.contains(e)) {
            return currentFxOverlayMgr;
        }
        fxOverlaySet.remove(e);
        regenerateFxOverlayComponentManager();
        return currentFxOverlayMgr;
    }

    /**
     * Always rebuilds, leaving a new, empty overlay manager registered with FxFactory.
     */
    public synchronized FxComponentManager removeAllFxOverlay() {
        fxOverlaySet.clear();
        regenerateFxOverlayComponentManager();
        return currentFxOverlayMgr;
    }

    /**
     * Only the three OVERLAY values produce components here. Any other Effect added to the overlay
     * set matches no case and contributes nothing. Like the other rebuild, this must run under the
     * instance lock.
     */
    private void regenerateFxOverlayComponentManager() {
        currentFxOverlayMgr = new FxComponentManager();
        FxFactory.setFxOverlayComponentManager(currentFxOverlayMgr);

        for (Effect e : fxOverlaySet) {
            switch (e) {
                case OVERLAY_VFB_NAME:
                    // The cast requires the factory to return a Sprite2D for this effect; any
                    // other type throws ClassCastException and stops the rebuild partway through.
                    Sprite2D s1 = (Sprite2D) FxFactory.getFxComponent(FxFactory.Effect.OVERLAY_VFB_NAME, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    // The target width is 45 percent of the shorter render side. For 1280 by 720,
                    // that is min(576, 324) = 324.
                    float scale1 = Math.min(FxFactory.renderWidth * 0.45f, FxFactory.renderHeight * 0.45f);
                    // The sprite is centred horizontally and placed 0.75 percent of the height
                    // from y = 0. For a 720-high render, that is 5.4 units.
                    s1.setPos(FxFactory.renderWidth / 2f, FxFactory.renderHeight * 0.0075f);
                    // Scale is the ratio of the target width to the texture's frame width. A frame
                    // 162 wide gives 324 / 162 = 2.0, and a frame width of zero gives an infinite
                    // float scale rather than an exception.
                    s1.scale = scale1 / s1.animTexture.frameWidth;
                    currentFxOverlayMgr.addFxComponent(s1);
                    break;
                case OVERLAY_VFB_BIG:
                    // Uses the same 45 percent target as the name overlay, but the sprite is
                    // centred in both directions.
                    float scale2 = Math.min(FxFactory.renderWidth * 0.45f, FxFactory.renderHeight * 0.45f);
                    Sprite2D s2 = (Sprite2D) FxFactory.getFxComponent(FxFactory.Effect.OVERLAY_VFB_BIG, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    // The scale is derived from frameWidth only, so a frame that is taller than it
                    // is wide can end up taller than the target size.
                    s2.scale = scale2 / s2.animTexture.frameWidth;
                    s2.setPos(FxFactory.renderWidth / 2f, FxFactory.renderHeight / 2f);
                    currentFxOverlayMgr.addFxComponent(s2);

                    break;
                case OVERLAY_VFB_HUGE:
                    // The huge overlay targets 95 percent of the shorter side. For 1280 by 720,
                    // that is min(1216, 684) = 684.
                    float scale3 = Math.min(FxFactory.renderWidth * 0.95f, FxFactory.renderHeight * 0.95f);
                    Sprite2D s3 = (Sprite2D) FxFactory.getFxComponent(FxFactory.Effect.OVERLAY_VFB_HUGE, Vector2.Zero, 0f, 1f, Vector2.Zero, 0f, 0f);
                    s3.scale = scale3 / s3.animTexture.frameWidth;
                    // Centred at half width and half height, the same as the big overlay.
                    s3.setPos(FxFactory.renderWidth / 2f, FxFactory.renderHeight / 2f);
                    currentFxOverlayMgr.addFxComponent(s3);

                    break;
            }
        }
    }

    /**
     * Both sets share this one enum, and which values do anything depends on the set they are
     * added to. The overlay values only act in fxOverlaySet, and the others only act in fxSet,
     * except LASER_EYES, which has no case in either rebuild.
     */
    public enum Effect {
        STARRY_EYES, FIREWORKS_EYES, STAR_FIREWORKS_EYES, LASER_EYES, EYES_2020, SMILALOPE_EYES, BLUE_EYES,
        SCARY_EYES, LASH_EYES, CAT_EYES, ALIEN_EYES, CYBORG_EYES, CLOWN_MASK, GAS_MASK, DUDE_MASK, ALIEN_MASK,
        POSH_GLASSES, SNAKESKIN_GLASSES, SUPERSTAR_GLASSES, WEB_GLASSES, DEALWITHIT_GLASSES, ALIEN_GLASSES,
        SNOW_FALL, SNOW_STORM, XMAS, HAPPYNEWYEAR_SCROLL, HAPPYNEWYEAR_ZOOM, GLOBAL_2020,
        BURNING_BORDER, FROZEN_BORDER, IVY_BORDER, BUTTERFLIES_BORDER, OVERLAY_VFB_NAME, OVERLAY_VFB_BIG, OVERLAY_VFB_HUGE;
    }
}
