/*
 * Runs a firework burst: a set number of animated particles fly out evenly around pos, slowed by
 * drag, pulled by gravity, shrinking and optionally fading. Particle state lives in parallel
 * arrays indexed by particle, with offsets kept relative to pos. Each render call with update set
 * advances every live particle and retires expired ones, and the burst removes itself from its
 * manager once none remain. Drawing happens on every call whether or not update is set.
 */
package com.drabelia.spritefx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Fireworks extends FxComponent {
    /**
     * These are offsets from pos, so moving pos moves the whole burst.
     */
    float[] posX;
    float[] posY;
    float[] rot;
    float[] scale;
    /**
     * Velocities in pixels per second, changed by drag and gravity on each update.
     */
    float[] diffX;
    float[] diffY;
    float[] diffRot;
    /**
     * Death time in seconds, compared against totalTimeElapsed rather than counted down.
     */
    float[] lifeTime;
    Color[] tint;
    /**
     * Each update scales a particle by 1 - 0.5 * deltaTime, for example by 0.98 at 0.04 s.
     */
    float diffScale;
    public float totalTimeElapsed;
    /**
     * A null entry marks a dead particle, which render skips.
     */
    AnimatedTexture[] animTexture;
    int numParticles;
    static Vector2 helperVector = new Vector2();
    Color col = Color.BLUE;
    boolean fadeOut;
    // physics parameters
    float gravity = 500.0f;
    /**
     * Each update a velocity loses drag * deltaTime of itself, which is 3% at 0.1 s.
     */
    float drag = 0.3f;

    /**
     * Added to every particle's starting velocity, so the burst drifts with its launcher.
     */
    protected Vector2 movement;

    public Fireworks(FxComponentManager mgr, FxComponent.Scope scope, Texture texture, Vector2 origin, float scale, int frameCount, int framesPerSecond, boolean loop, boolean fadeOut, Vector2 pos, Vector2 movement, int numParticles, Color col, float initialTimeElapsed) {
        super(mgr, scope, pos);
        this.movement=movement;

        this.numParticles = numParticles;
        animTexture = new AnimatedTexture[numParticles];
        posX = new float[numParticles];
        posY = new float[numParticles];
        rot = new float[numParticles];
        this.scale = new float[numParticles];
        diffX = new float[numParticles];
        diffY = new float[numParticles];
        diffRot = new float[numParticles];
        lifeTime = new float[numParticles];
        tint = new Color[numParticles];
        this.col = col;
        this.totalTimeElapsed = 0;
        this.diffScale = -0.5f;
        
        this.fadeOut=fadeOut;
        
        Gdx.app.debug("Drabelia","fireworks");

        for (int t = 0; t < numParticles; t++) {
            // The circle is split evenly; 8 particles get 45 degree slots, and Gaussian noise
            // shifts each one by about a tenth of a slot.
            float angleDiff = MathUtils.PI2 / numParticles;
            float dir = angleDiff*t + gaussianRandom()/10f * angleDiff; 
            // Speeds center on 500 with a spread of 20.
            float speed = gaussianRandom() * 20f + 500f;
            float rSpeed = MathUtils.random(-MathUtils.PI2,MathUtils.PI2);
            
            posX[t] = 0;
            posY[t] = 0;
            rot[t] = 0;
            this.scale[t] = scale;
            diffX[t] = MathUtils.cos(dir) * speed + this.movement.x;
            diffY[t] = MathUtils.sin(dir) * speed + this.movement.y;
            diffRot[t] = rSpeed;
            // Each particle has its own animation state, but all of them share this origin vector.
            this.animTexture[t] = new AnimatedTexture(texture, origin, frameCount, framesPerSecond, loop);
            // Lifetimes fall between 1.1 and 2.1 seconds.
            lifeTime[t] = MathUtils.random(-0.5f,0.5f)+1.6f;
            tint[t] = new Color(this.col);
            // Pre-advancing is linear and leaves out drag and gravity.
            if (initialTimeElapsed>0) {
                posX[t] += diffX[t] * initialTimeElapsed;
                posY[t] += diffY[t] * initialTimeElapsed;
                rot[t] += diffRot[t] * initialTimeElapsed;
                this.scale[t] += this.scale[t] *(diffScale*initialTimeElapsed);
                this.totalTimeElapsed=initialTimeElapsed;
            }
        }
    }

    float gaussianRandom() {
        float u1 = MathUtils.random(1.0f);
        float u2 = MathUtils.random(1.0f);

        // Box-Muller transform, giving a standard normal value.
        return (float)Math.sqrt(-2.0 * Math.log(u1)) * MathUtils.sin(MathUtils.PI2 * u2);
    }

    @Override
    public void render(float deltaTime, boolean update) {
        if (pos==null)
            return;
        
        if (update) {
            totalTimeElapsed += deltaTime;
            boolean isAnythingStillAlive=false;

            for (int t = 0; t < numParticles; t++) {
                if (animTexture[t]!=null) {
                    if (lifeTime[t]<totalTimeElapsed) {
                        animTexture[t]=null;
                        continue;
                    }
                    // A non-looping animation that reaches its last frame also ends the particle.
                    if (animTexture[t].updateFrame(deltaTime))
                        animTexture[t]=null;
                    else {
                        posX[t] += diffX[t] * deltaTime;
                        posY[t] += diffY[t] * deltaTime;
                        rot[t] += diffRot[t] * deltaTime;
                        // Position moves by the old velocity before drag and gravity update it for
                        // the next step.
                        this.scale[t] += this.scale[t] *(diffScale*deltaTime);
                        
                        diffX[t] = diffX[t] - diffX[t]*deltaTime*drag;
                        diffY[t] = diffY[t] - diffY[t]*deltaTime*drag;
                        // Gravity lowers diffY by 500 per second.
                        diffY[t] = diffY[t] - gravity*deltaTime;
                        
                        if (fadeOut) {
                            // Alpha falls linearly from 1 at birth to 0 at death, and is 0.5
                            // halfway through.
                            tint[t].a=MathUtils.lerp(1f, 0f, Math.min(1,this.totalTimeElapsed/lifeTime[t]));
                        }
                        isAnythingStillAlive=true;
                    }                    
                }
            }
            // Removal waits until every particle is dead, and returning skips the draw.
            if (!isAnythingStillAlive) {
                this.mgr.removeFxComponent(this);
                return;
            }
        }

        for (int t = 0; t < numParticles; t++) {
            if (animTexture[t]!=null)
                animTexture[t].drawFrame(mgr.batch, pos.x + posX[t], pos.y + posY[t], rot[t],scale[t], tint[t]);
        }

    }

}
