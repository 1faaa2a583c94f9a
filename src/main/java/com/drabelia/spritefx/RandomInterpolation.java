/*
 * An Interpolation that ignores its input and returns a fresh MathUtils.random() value in [0,1) on
 * each call.
 */
package com.drabelia.spritefx;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

class RandomInterpolation extends Interpolation{

    public static final RandomInterpolation randomInterpolation = new RandomInterpolation();

    @Override
    public float apply(float a) {
        return MathUtils.random();
    }
}
