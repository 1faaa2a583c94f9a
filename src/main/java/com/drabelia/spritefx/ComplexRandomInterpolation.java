/*
 * Produces values in [0,1) that ignore the interpolation input: the constructor shuffles evenly
 * spaced points, and each apply call steps to the next point in that order, wrapping round, with
 * optional jitter.
 */
package com.drabelia.spritefx;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

//interpolating method that creates a different random path every time you initiate it
class ComplexRandomInterpolation extends Interpolation {
        float[] randomPoints;
        float returnTemp;
        int index=0;
        float variationRange=0;
        
        public ComplexRandomInterpolation(int amountOfPoints, boolean addRandomVariation) {
            randomPoints = new float[amountOfPoints];
            for (int t=0;t<amountOfPoints;t++) {
                // Slot t of n holds t/n; with 4 points these are 0, 0.25, 0.5 and 0.75.
                randomPoints[t] = t*(1.0f/randomPoints.length);
            }
            for (int t=0;t<amountOfPoints;t++) {
                int swapIndex = MathUtils.random(amountOfPoints-1);
                float temp = randomPoints[t];
                randomPoints[t] = randomPoints[swapIndex];
                randomPoints[swapIndex] = temp;
            }
            // Jitter reaches at most half a slot, 0.125 for 4 points.
            if (addRandomVariation)
                variationRange = 1.0f/randomPoints.length/2;
        }
    
        @Override
        public float apply(float a) {
            // The index advances before reading, so with more than one point the first call
            // returns slot 1.
            index++;
            if (index>randomPoints.length-1)
                index=0;
            returnTemp = (randomPoints[index]+MathUtils.random(-variationRange,variationRange))%1f;
            // Jitter can push slot 0 below zero, for example to -0.1, which wraps to 0.9.
            if (returnTemp<0)
                returnTemp+=1;
            return returnTemp;
        }
    }
