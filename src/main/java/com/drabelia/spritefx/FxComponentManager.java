/*
 * Keeps effect components sorted by draw order and renders them each frame through a shared
 * SpriteBatch, using an orthographic camera sized to FxFactory's render size. Before each
 * component's own render runs, render positions and scales it from per-face tracking points,
 * according to its scope. A component's render may call back into removeFxComponent, which is why
 * the loop iterates over a copy. setSpriteBatch must be called before the first render, because
 * render uses the batch directly.
 */
package com.drabelia.spritefx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class FxComponentManager {

	/**
	 * Scratch values that are overwritten for each eye-middle component; they carry nothing from
	 * one component to the next.
	 */
	Vector2 eyeDiff = new Vector2();
	float eyeMiddlePosX,eyeMiddlePosY;
	
	/**
	 * Created on the first render and re-projected on every call, so flipY can change from frame
	 * to frame.
	 */
	OrthographicCamera openGLCam;
	
	SpriteBatch batch = null;

	/**
	 * Kept in ascending drawOrder by addFxComponent, and render walks it in that order.
	 */
	protected Array<FxComponent> fxComponents = new Array<FxComponent>();
	/**
	 * Per-frame copy that render iterates, so that Sprite2D.render can call removeFxComponent on
	 * fxComponents mid-loop.
	 */
	protected Array<FxComponent> tempfxComponents = new Array<FxComponent>();

	public void setSpriteBatch(SpriteBatch sb) {
		batch = sb;
	}

	/**
	 * faceMiddleEyePoints is indexed [face][coordinate]: 0-1 hold the face middle x,y, 2-3 the
	 * right eye, and 4-5 the left eye. An x of -1 marks a missing point. scalars holds one scale
	 * per face, and only faces 0 and 1 are read.
	 */
	public void render(float delta, boolean update,
			float[][] faceMiddleEyePoints, float[] scalars, 
			boolean flipY, float zRotation) {
		
		if(openGLCam == null) {
			openGLCam = new OrthographicCamera();
		}
		
		openGLCam.setToOrtho(flipY, FxFactory.renderWidth, FxFactory.renderHeight);
		batch.setProjectionMatrix(openGLCam.combined);

		//avoid concurrent modification
		tempfxComponents.clear();
		tempfxComponents.addAll(fxComponents);

		for (FxComponent fxComp : tempfxComponents) {

			//translate input coordinate system to the internal
			if (faceMiddleEyePoints != null) {

				switch (fxComp.scope) {
				case Face1Middle:
					if (faceMiddleEyePoints[0][0] != -1) {
						// Points are mirrored on both axes into render space: with renderWidth
						// 640, an input x of 100 becomes 540.
						fxComp.setPos(FxFactory.renderWidth - faceMiddleEyePoints[0][0], FxFactory.renderHeight - faceMiddleEyePoints[0][1]);
						fxComp.setScaleFactor(scalars[0]* FxFactory.renderScaleFactor);
					} else {
						// Position -1,-1 clears the position, so the component is not drawn; its
						// scale is left unchanged.
						fxComp.setPos(-1, -1);
					}
					break;
				case Face1RightEye:
					if (faceMiddleEyePoints[0][2] != -1) {
						fxComp.setPos(FxFactory.renderWidth - faceMiddleEyePoints[0][2], FxFactory.renderHeight - faceMiddleEyePoints[0][3]);
						fxComp.setScaleFactor(scalars[0] * FxFactory.renderScaleFactor);
					} else {
						fxComp.setPos(-1, -1);
					}
					break;
				case Face1LeftEye:
					if (faceMiddleEyePoints[0][4] != -1) {
						fxComp.setPos(FxFactory.renderWidth - faceMiddleEyePoints[0][4], FxFactory.renderHeight - faceMiddleEyePoints[0][5]);
						fxComp.setScaleFactor(scalars[0]* FxFactory.renderScaleFactor);;
					} else {
						fxComp.setPos(-1, -1);
					}
					break;
				// Components with this scope must be Sprite2D, or the casts below throw
				// ClassCastException.
				case Face1EyeMiddleRotated:
					if (faceMiddleEyePoints[0][2] != -1 && faceMiddleEyePoints[0][4] != -1) {
						// Position is the mirrored midpoint of the eyes: eyes at x 100 and 160
						// give 130, which becomes 510 when renderWidth is 640.
						eyeMiddlePosX = FxFactory.renderWidth - ((faceMiddleEyePoints[0][2] + faceMiddleEyePoints[0][4]) / 2);
						eyeMiddlePosY = FxFactory.renderHeight - ((faceMiddleEyePoints[0][3] + faceMiddleEyePoints[0][5]) / 2);
						fxComp.setPos(eyeMiddlePosX, eyeMiddlePosY);
						// The vector runs from the right eye to the left eye in input coordinates.
						// For eyes at (100,200) and (160,200) it is (60,0), which gives rotation 0
						// plus zRotation and length 60. With a reference eye distance of 30, that
						// yields scale 2.
						eyeDiff.x = faceMiddleEyePoints[0][4] - faceMiddleEyePoints[0][2];
						eyeDiff.y = faceMiddleEyePoints[0][5] - faceMiddleEyePoints[0][3];
						((Sprite2D) fxComp).rotation = eyeDiff.angleRad() + zRotation;
						((Sprite2D) fxComp).calcScalingBasedOnEyeDistance(eyeDiff.len());
					} else {
						fxComp.setPos(-1, -1);
					}
					break;
					
				// Same mapping as face 1, but reading row 1 of the points and scalars[1].
				case Face2Middle:
					if (faceMiddleEyePoints[1][0] != -1) {
						fxComp.setPos(FxFactory.renderWidth - faceMiddleEyePoints[1][0], FxFactory.renderHeight - faceMiddleEyePoints[1][1]);
						fxComp.setScaleFactor(scalars[1]* FxFactory.renderScaleFactor);
					} else {
						fxComp.setPos(-1, -1);
					}
					break;
				case Face2RightEye:
					if (faceMiddleEyePoints[1][2] != -1) {
						fxComp.setPos(FxFactory.renderWidth - faceMiddleEyePoints[1][2], FxFactory.renderHeight - faceMiddleEyePoints[1][3]);
						fxComp.setScaleFactor(scalars[1] * FxFactory.renderScaleFactor);
					} else {
						fxComp.setPos(-1, -1);
					}
					break;
				case Face2LeftEye:
					if (faceMiddleEyePoints[1][4] != -1) {
						fxComp.setPos(FxFactory.renderWidth - faceMiddleEyePoints[1][4], FxFactory.renderHeight - faceMiddleEyePoints[1][5]);
						fxComp.setScaleFactor(scalars[1]* FxFactory.renderScaleFactor);;
					} else {
						fxComp.setPos(-1, -1);
					}
					break;
				case Face2EyeMiddleRotated:
					if (faceMiddleEyePoints[1][2] != -1 && faceMiddleEyePoints[1][4] != -1) {
						eyeMiddlePosX = FxFactory.renderWidth - ((faceMiddleEyePoints[1][2] + faceMiddleEyePoints[1][4]) / 2);
						eyeMiddlePosY = FxFactory.renderHeight - ((faceMiddleEyePoints[1][3] + faceMiddleEyePoints[1][5]) / 2);
						fxComp.setPos(eyeMiddlePosX, eyeMiddlePosY);
						eyeDiff.x = faceMiddleEyePoints[1][4] - faceMiddleEyePoints[1][2];
						eyeDiff.y = faceMiddleEyePoints[1][5] - faceMiddleEyePoints[1][3];
						((Sprite2D) fxComp).rotation = eyeDiff.angleRad() + zRotation;
						((Sprite2D) fxComp).calcScalingBasedOnEyeDistance(eyeDiff.len());
					} else {
						fxComp.setPos(-1, -1);
					}
					break;
					
				// Components not bound to a face keep their position and only receive the global
				// render scale.
				default:
					fxComp.setScaleFactor(FxFactory.renderScaleFactor);
					break;
				}
			} else {
				switch (fxComp.scope) {
				case Face1Middle:
				case Face1RightEye:
				case Face1LeftEye:
				case Face1EyeMiddleRotated:
				case Face2Middle:
				case Face2RightEye:
				case Face2LeftEye:
				case Face2EyeMiddleRotated:
					// no face data: clear the position, so face-bound components are not drawn
					fxComp.setPos(-1, -1);
					break;
				default:
					fxComp.setScaleFactor(FxFactory.renderScaleFactor);
					break;
				}
			}

			fxComp.render(delta, update);
		}
		
		if(flipY) {
			// reset the y component for rest of the screen
			openGLCam.setToOrtho(false, FxFactory.renderWidth, FxFactory.renderHeight);
			batch.setProjectionMatrix(openGLCam.combined);
		}
	}

	public void dispose() {
		for (FxComponent fxComp : fxComponents)
			fxComp.dispose();

		fxComponents.clear();
	}

	public void addFxComponent(FxComponent fxComp) {
		// Uses draw order 10 and places the component after existing components of order 10.
		addFxComponent(fxComp, 10, true);
	}
	
	/** Add new fx component to draw order; afterEqual places it after components with an equal draw order */
	public void addFxComponent(FxComponent fxComp, boolean afterEqual) {
		addFxComponent(fxComp, 10, afterEqual);
	}	

	/**
	 * Linear scan for the insertion point. With existing orders 5,10,10,20 and a new order of 10,
	 * afterEqual puts the component at index 3, otherwise at index 1. If no larger order exists,
	 * or the list is empty, it is appended.
	 */
	public void addFxComponent(FxComponent fxComp, int order, boolean afterEqual) {
		fxComp.drawOrder = order;
		if (afterEqual) {
			for(int i = 0; i < fxComponents.size; i++) {
				if(fxComponents.get(i).drawOrder > order) {
					fxComponents.insert(i, fxComp);
					return;
				}

			}
		} else {
			for(int i = 0; i < fxComponents.size; i++) {
				if(fxComponents.get(i).drawOrder >= order) {
					fxComponents.insert(i, fxComp);
					return;
				}
			}
		}
		fxComponents.add(fxComp);
	}

	/**
	 * Disposes before removing, and removal matches by identity; a component that is not in the
	 * list is still disposed.
	 */
	public void removeFxComponent(FxComponent fxComp) {
		fxComp.dispose();
		fxComponents.removeValue(fxComp, true);
	}

	private void debugPrintout() {
		Gdx.app.debug("Drabelia", "*** fxComponents.toString() ***");
		Gdx.app.debug("Drabelia", fxComponents.toString());
	}
}
