/*
 * Checks two jobs of FxComponentManager: keeping components sorted by draw order, and placing
 * face-scoped components from per-face point arrays on each render. With the render resolution at
 * 720x1280, a face point (x, y) maps to (720 - x, 1280 - y). Scale factors are the face's value
 * times 720/1080. A point given as -1 parks its component with a null pos. Rendering with null
 * face data parks every face-scoped component, while global ones keep their own position.
 */
package com.drabelia.spritefx;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import com.drabelia.videofaceblender.StartExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FxComponentManagerTest {

    @Test
    public void componentsAreKeptInDrawOrderAfterOrBeforeTheirEquals() {
        FxComponentManager mgr = new FxComponentManager();
        FxComponent five = new FxComponent(mgr, FxComponent.Scope.Global, null);
        FxComponent twenty = new FxComponent(mgr, FxComponent.Scope.Global, null);
        FxComponent ten = new FxComponent(mgr, FxComponent.Scope.Global, null);
        FxComponent tenAfter = new FxComponent(mgr, FxComponent.Scope.Global, null);
        FxComponent tenBefore = new FxComponent(mgr, FxComponent.Scope.Global, null);
        // The boolean places a component after (true) or before (false) others of equal order. The
        // one-argument add gives draw order 10 and places the component after its equals.
        mgr.addFxComponent(twenty, 20, true);
        mgr.addFxComponent(five, 5, false);
        mgr.addFxComponent(ten, 10, true);
        mgr.addFxComponent(tenAfter);
        mgr.addFxComponent(tenBefore, 10, false);
        assertArrayEquals(new Object[] {five, tenBefore, ten, tenAfter, twenty}, mgr.fxComponents.toArray());
        assertEquals(10, tenAfter.drawOrder);
    }

    @Test
    public void faceScopesTakeTheirFacePointMirroredAndParkWithoutIt() {
        // A SpriteBatch needs the app's GL (the host's part, beside the app)
        StartExample.start();
        // Sets the 720 width and 1280 height that face points are flipped against, and the 720
        // that scale factors are divided from 1080 by.
        FxFactory.setRenderResolution(720, 1280);
        FxComponentManager mgr = new FxComponentManager();
        mgr.setSpriteBatch(new SpriteBatch());
        FxComponent face1Middle = new FxComponent(mgr, FxComponent.Scope.Face1Middle, null);
        FxComponent face2RightEye = new FxComponent(mgr, FxComponent.Scope.Face2RightEye, new Vector2(1, 1));
        FxComponent face2LeftEye = new FxComponent(mgr, FxComponent.Scope.Face2LeftEye, null);
        FxComponent global = new FxComponent(mgr, FxComponent.Scope.Global, new Vector2(5, 5));
        Sprite2D eyes = new Sprite2D(mgr, FxComponent.Scope.Face1EyeMiddleRotated, null, null, 0, 1, Vector2.Zero, 0, 0, 0, 0);
        eyes.setPixelDistanceBetweenEyes(100);
        for (FxComponent c : new FxComponent[] {face1Middle, face2RightEye, face2LeftEye, global, eyes}) {
            mgr.addFxComponent(c);
        }

        // Face 1: middle, right eye, left eye; face 2 has only its left eye
        mgr.render(0, true, new float[][] {{100, 200, 300, 400, 300, 600}, {-1, -1, -1, -1, 50, 60}}, new float[] {2, 3}, false, 0);
        // Face 1's middle (100, 200) becomes (720 - 100, 1280 - 200). Its scaleFactor is the face
        // value 2 times 720/1080.
        assertEquals(new Vector2(620, 1080), face1Middle.pos);
        assertEquals(2 * 720 / 1080f, face1Middle.scaleFactor, 1e-6f);
        // Face 2's left eye (50, 60) becomes (670, 1220) and takes face 2's value of 3.
        assertEquals(new Vector2(670, 1220), face2LeftEye.pos);
        assertEquals(3 * 720 / 1080f, face2LeftEye.scaleFactor, 1e-6f);
        // Face 2's right eye is given as -1, -1, so pos is set to null, replacing the initial (1,
        // 1).
        assertNull(face2RightEye.pos);
        // Face 1's eyes at (300, 400) and (300, 600) have their middle at (300, 500), which maps
        // to (420, 780). The eyes lie on a vertical line, which gives a rotation of π/2. The eyes
        // are 200 apart with a set distance of 100, and the face value is 2.
        assertEquals(new Vector2(420, 780), eyes.pos);
        assertEquals(2, eyes.scale, 1e-6f);
        assertEquals(Math.PI / 2, eyes.rotation, 1e-6f);
        // A global component keeps its own position and gets only the resolution factor 720/1080.
        assertEquals(new Vector2(5, 5), global.pos);
        assertEquals(720 / 1080f, global.scaleFactor, 1e-6f);

        // With no face data, every face-scoped component loses its position.
        mgr.render(0, true, null, new float[] {2, 3}, false, 0);
        assertNull(face1Middle.pos);
        assertNull(eyes.pos);
        assertEquals(new Vector2(5, 5), global.pos);
    }
}
