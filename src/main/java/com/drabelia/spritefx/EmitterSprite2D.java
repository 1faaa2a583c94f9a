package com.drabelia.spritefx;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * A sprite that emits other sprites,
 * either once as a burst or continuously when loopEmitTime is set.
 */
public class EmitterSprite2D extends Sprite2D {
    private static final String TAG = "EmitterSprite2D";
    
    FxFactory.Effect[] particleFxList;
    int numParticles;
    boolean loopEmitTime;
    float emitTime;
    float emitTimeElapsed = 0;
    int emittedAlready = 0;
    boolean addOnTop;
    
    boolean parentDir; //use particles' movementdir of parent, or absolute dir:
    float randomDir;
    float absoluteDir;

    boolean parentSpeed; //use particles' movementspeed of parent, or absolute speed:
    float randomSpeedFactor;
    float absoluteSpeedFactor;
    
    boolean parentRot;
    float randomRot;
    float absoluteRot;
    
    boolean parentRotSpeed;
    float randomRotSpeedFactor;
    float absoluteRotSpeedFactor;
    
    boolean parentScale;
    float randomScaleFactor;
    float absoluteScaleFactor;
    
    boolean parentScaleSpeed;
    float randomScaleSpeedFactor;
    float absoluteScaleSpeedFactor;

    public EmitterSprite2D(FxComponentManager mgr, FxComponent.Scope scope, AnimatedTexture animTexture, Vector2 position, float rotation, float scale, Vector2 velocity, float rotSpeed, float scaleSpeed, float lifeTime,
            float fadeOut,
            FxFactory.Effect[] particleFxList, int numParticles, float emitTime, boolean loopEmitTime, 
             boolean addOnTop,
            boolean parentDir, float randomDir, float absoluteDir,
            boolean parentSpeed, float randomSpeedFactor, float absoluteSpeedFactor,
            boolean parentRot, float randomRot, float absoluteRot,
            boolean parentRotSpeed, float randomRotSpeedFactor, float absoluteRotSpeedFactor,
            boolean parentScale, float randomScaleFactor, float absoluteScaleFactor,
            boolean parentScaleSpeed, float randomScaleSpeedFactor, float absoluteScaleSpeedFactor
            ) {
        super(mgr, scope, animTexture, position, rotation, scale, velocity, rotSpeed, scaleSpeed, lifeTime, fadeOut);
        
        this.particleFxList=particleFxList;
        this.numParticles=numParticles;
        this.emitTime=emitTime;
        this.loopEmitTime=loopEmitTime;
        this.addOnTop=addOnTop;

        this.parentDir=parentDir;
        this.randomDir=randomDir;
        this.absoluteDir=absoluteDir;

        this.parentSpeed=parentSpeed;
        this.randomSpeedFactor=randomSpeedFactor;
        this.absoluteSpeedFactor=absoluteSpeedFactor;

        this.parentRot=parentRot;
        this.randomRot=randomRot;
        this.absoluteRot=absoluteRot;

        this.parentRotSpeed=parentRotSpeed;
        this.randomRotSpeedFactor=randomRotSpeedFactor;
        this.absoluteRotSpeedFactor=absoluteRotSpeedFactor;

        this.parentScale=parentScale;
        this.randomScaleFactor=randomScaleFactor;
        this.absoluteScaleFactor=absoluteScaleFactor;

        this.parentScaleSpeed=parentScaleSpeed;
        this.randomScaleSpeedFactor=randomScaleSpeedFactor;
        this.absoluteScaleSpeedFactor=absoluteScaleSpeedFactor;
    }


    @Override
    public void render(float deltaTime, boolean update) {
        // Without a position, nothing is drawn and nothing is emitted.
        if (pos==null)
            return;
        super.render(deltaTime, update);
        
        emitTimeElapsed+=deltaTime;
        // Once emitTime has passed, a one-shot emitter emits what it still owes, then stops
        // emitting but is still drawn. A looping emitter starts a new cycle with this frame's
        // deltaTime already counted, and emits what the ended cycle still owes with it.
        if (emitTimeElapsed>emitTime) {
            if (!loopEmitTime) {
                if (emittedAlready>=numParticles) return;
            }
            else {
                emitTimeElapsed=deltaTime;
                emittedAlready-=numParticles;
            }
        }
        
        // Emits the cumulative target minus what has already been emitted, spreading particles
        // evenly over time. With 10 particles over 2 s, 0.5 s in, the target is 2. The target is
        // rounded down, and is all of them once emitTime has passed.
        final int toEmit = (emitTimeElapsed<emitTime ? (int)(numParticles/emitTime*emitTimeElapsed) : numParticles)-emittedAlready;

        for (int t=0;t<toEmit;t++) {
            emittedAlready++;
            //pick a particle type to emit
            int fxIndex=MathUtils.random(particleFxList.length-1);
            
            //particle direction (in radians):
            float particleDir = ((parentDir ? this.path==null ? this.velocity.angleRad() : this.rotation : 0f)
                    +MathUtils.random(-randomDir,randomDir)+absoluteDir)%MathUtils.PI2;
            if (particleDir<0) {
                particleDir += MathUtils.PI2;
            }
            
            //particle speed:
            Vector2 particleSpeedV; 
            // The speed is built along the x axis and then rotated to particleDir. The factor lies
            // between absoluteSpeedFactor and absoluteSpeedFactor + randomSpeedFactor.
            if (parentSpeed)
                particleSpeedV = new Vector2(velocity.len()*
                        (MathUtils.random(0,randomSpeedFactor)+absoluteSpeedFactor), 0);
            else
                particleSpeedV = FxFactory.convertToPixelSpeed(new Vector2(
                    (MathUtils.random(0,randomSpeedFactor)+absoluteSpeedFactor), 0));
            particleSpeedV.rotateRad(particleDir);
            
            //particle rotation:
            float particleRot = ((parentRot ? this.rotation : 0f)
                    +MathUtils.random(-randomRot,randomRot)+absoluteRot)%MathUtils.PI2;
            if (particleRot<0) {
                particleRot += MathUtils.PI2;
            }
            
            //particle scale:
            float particleScale = (parentScale ? this.scale : 1f)
                  *(MathUtils.random(0,randomScaleFactor)+absoluteScaleFactor)
                  *this.scaleFactor;
            
            //particle rotationspeed:
            float particleRotSpeed = (parentRotSpeed ? this.rotationSpeed : 1f)
                  *(MathUtils.random(0,randomRotSpeedFactor)+absoluteRotSpeedFactor);
            
            //particle scalespeed:
            float particleScaleSpeed = (parentScaleSpeed ? this.scaleSpeed : 1f) 
                  *(MathUtils.random(0,randomScaleSpeedFactor)+absoluteScaleSpeedFactor);
            
            // Spawned at pos plus pathPos, which is the emitter's current drawn location.
            mgr.addFxComponent(
                    FxFactory.
                        getFxComponent(
                            particleFxList[fxIndex], 
                            new Vector2(pos).add(pathPos), 
                            particleRot, 
                            particleScale, 
                            particleSpeedV,
                            particleRotSpeed, 
                            particleScaleSpeed),
                    addOnTop);
        }
    }

}
