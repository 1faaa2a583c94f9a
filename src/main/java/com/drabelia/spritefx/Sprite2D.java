/*
 * A textured sprite that, on each update, advances its animation, elapsed time, optional spline
 * path, velocity, spin and growth, then draws itself with a fading alpha through its manager's
 * batch. It removes itself from the manager when its animation's updateFrame returns true, when
 * its lifetime passes, or when its fade-out time passes. Its drawn position is pos plus the
 * current path offset. Its drawn scale is its own scale times the scaleFactor set by the manager.
 * The same position and scale fill a bounding rectangle that is used for hit tests.
 */
package com.drabelia.spritefx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Sprite2D extends FxComponent {

	/**
	 * Seconds for one pass along the path. Phase is (elapsed % pathTime) / pathTime, so 2.5 s with
	 * pathTime 2 gives 0.25.
	 */
	float pathTime;
	boolean loopPath;
	Interpolation interpolation;
	boolean pathRotation;
	float tempPhase;
	public Color tint = new Color(Color.WHITE); 

	CatmullRomSpline<Vector2> path = null;

	Interpolation fadeOutInterpolator = null;

	/**
	 * Eye distance in pixels at which scale is 1; calcScalingBasedOnEyeDistance divides by it.
	 */
	float pixelDistanceBetweenEyes=0;

	protected AnimatedTexture animTexture;

	/**
	 * A positive value removes the sprite once elapsed time exceeds it; zero or less disables that
	 * check.
	 */
	public float lifeTime, fadeOutTime;
	public Vector2 velocity;
	public float rotation, scale;
	public float rotationSpeed, scaleSpeed;
	/**
	 * Path offset added to pos; once a non-looping path ends, it keeps its last value.
	 */
	Vector2 pathPos = new Vector2(0, 0);

	protected Rectangle boundRectangle;

	public float totalTimeElapsed;


	public Sprite2D (FxComponentManager mgr,  Scope scope, AnimatedTexture aTex, Vector2 position, float rotation,
			float scale, Vector2 velocity, float rotationSpeed,
			float scaleSpeed, float lifeTime, float fadeOut) {

		super(mgr, scope, position);

		this.animTexture = aTex;

		this.lifeTime = lifeTime;
		this.fadeOutTime = fadeOut;

		this.velocity = velocity;
		this.rotation = rotation;
		this.scale = scale;

		this.rotationSpeed = rotationSpeed;
		this.scaleSpeed = scaleSpeed;

		boundRectangle = new Rectangle();

		totalTimeElapsed = 0;
	}

	public void setPath(CatmullRomSpline<Vector2> p, float pathTime, boolean loopPath, Interpolation interpolation, boolean pathRotation) {
		path = p;
		this.pathTime = pathTime;
		this.loopPath = loopPath;
		this.interpolation =  interpolation;
		this.pathRotation = pathRotation;
	}

	public void setFadeOutInterpolator(Interpolation inter) {
		fadeOutInterpolator = inter;
	}

	public void setPixelDistanceBetweenEyes(float dist) {
		pixelDistanceBetweenEyes = dist;
	}

	/** Calculates the scale based on eye distance. */
	public void calcScalingBasedOnEyeDistance(float dist) {
		this.scale = dist / pixelDistanceBetweenEyes;
	}

	@Override
	public void render(float delta, boolean update) {
		
		if(pos == null) return;

		if(update) {

			if (animTexture != null && animTexture.updateFrame(delta)) {
				mgr.removeFxComponent(this);
				return;
			}

			totalTimeElapsed += delta;


			if(lifeTime > 0 && totalTimeElapsed > lifeTime){
				mgr.removeFxComponent(this);
				return;
			}
			if(fadeOutTime > 0 && totalTimeElapsed > fadeOutTime) {
				mgr.removeFxComponent(this);
				return;
			}

			if(path != null && (loopPath || totalTimeElapsed <= pathTime)) {

				tempPhase = (totalTimeElapsed % pathTime) / pathTime;  


				if(interpolation != null) {
					tempPhase = interpolation.apply(tempPhase);
				}


				if(pathRotation) {
					// The derivative is written into pathPos first to get the angle, then
					// overwritten by the position.
					path.derivativeAt(pathPos, tempPhase);
					rotation = pathPos.angleRad();
				}

				path.valueAt(pathPos, tempPhase);

			}

			//movement
			if(velocity != Vector2.Zero) {
				pos = new Vector2(pos.x + velocity.x *delta * scaleFactor , pos.y + velocity.y*delta*scaleFactor);
			}

			//rotation
			if(rotationSpeed != 0 && !pathRotation) {
				rotation += rotationSpeed * delta;
			}

			//scaling
			if(scaleSpeed != 0) {
				scale += scaleSpeed * delta;
			}

			// update collision rectangle
			if(animTexture != null) {
				boundRectangle.x = (int) (pos.x + pathPos.x - (animTexture.origin.x*scale* scaleFactor));
				boundRectangle.y = (int) (pos.y + pathPos.y - (animTexture.origin.y*scale* scaleFactor));
				boundRectangle.width = (int) (animTexture.frameWidth*scale* scaleFactor);
				boundRectangle.height = (int) (animTexture.frameHeight*scale* scaleFactor);
			}

		}

		if(fadeOutTime > 0) {
			if(fadeOutInterpolator == null) {
				// Alpha falls linearly: 0.5 s into a 2 s fade gives 0.75. With an interpolator,
				// alpha is 1 minus the interpolator's value at the same ratio.
				tint.a = MathUtils.lerp(1, 0, Math.min(1, (totalTimeElapsed / fadeOutTime)));
			} else {
				tint.a = 1 - fadeOutInterpolator.apply(Math.min(1, (totalTimeElapsed / fadeOutTime)));
			}
		}

		if(animTexture != null) {
			animTexture.drawFrame(mgr.batch, pos.x + pathPos.x, pos.y + pathPos.y, rotation, scale * scaleFactor, tint);
		}
	}

	// hit test
	public boolean hitted(Vector2 point) {
		// Uses the rectangle from the last update; before any update it is empty at the origin.
		if(boundRectangle.contains(point))
			return true;
		return false;
	}
}
