package com.drabelia.spritefx;

import com.badlogic.gdx.math.Vector2;

/**
 * Class which contains base data of a graphic/FX component in the 2D game.
 * Includes a method for updating (drawing) itself
 * should be derived from to form more complex FX components
 */
public class FxComponent {
    protected Scope scope;
    protected FxComponentManager mgr;
    public Vector2 pos;
    public int drawOrder;
    public float scaleFactor=1f;

    public enum Scope {None, Global, Face1Middle, Face1RightEye, Face1LeftEye, Face1EyeMiddleRotated,
        Face2Middle, Face2RightEye, Face2LeftEye, Face2EyeMiddleRotated};

    protected FxComponent(FxComponentManager mgr, Scope scope, Vector2 pos) {
        this.mgr=mgr;
        this.scope=scope;
        this.pos=pos;
    }

    public void setPos(Vector2 newPos) {
        // A null position makes subclasses skip rendering.
        if (newPos==null) {
            this.pos=null;
            return;
        }
        if (this.pos==null) {
            this.pos=new Vector2();
        }
        // Values are copied into this component's own vector, so the caller can reuse newPos.
        this.pos.x=newPos.x;
        this.pos.y=newPos.y;
    }

    public void setPos(float x,float y) {
        // x == -1 clears the position, so an x of exactly -1 cannot be set through this overload.
        if (x==-1) {
            this.pos=null;
            return;
        }
        if (this.pos==null) {
            this.pos=new Vector2(x,y);
            return;
        }
        this.pos.x=x;
        this.pos.y=y;
    }

    public void setScaleFactor(float factor) {
        this.scaleFactor=factor;
    }
    
    /**
     * A no-op here. update false means draw only, without advancing state.
     */
    public void render(float deltaTime, boolean update) {            
    }


    public void dispose() {
    }

}
