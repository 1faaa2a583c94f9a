/*
 * Checks that ComplexRandomInterpolation ignores its argument and hands out n evenly spaced points
 * per cycle, each point once, with optional jitter of under half a spacing.
 */
package com.drabelia.spritefx;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ComplexRandomInterpolationTest {

    @Test
    public void eachCycleReturnsEveryEvenlySpacedPointOnceWhateverTheArgument() {
        ComplexRandomInterpolation interpolation = new ComplexRandomInterpolation(4, false);
        float[] cycle = new float[4];
        for (int i = 0; i < 4; i++) {
            cycle[i] = interpolation.apply(0.9f);
        }
        // The fifth call, with a different argument, returns the same value as the first.
        assertEquals(cycle[0], interpolation.apply(0.1f), 0);
        Arrays.sort(cycle);
        assertArrayEquals(new float[] {0, 0.25f, 0.5f, 0.75f}, cycle, 0);
    }

    @Test
    public void withVariationEachCycleStaysWithinHalfASpacingOfEveryPoint() {
        ComplexRandomInterpolation interpolation = new ComplexRandomInterpolation(4, true);
        for (int cycle = 0; cycle < 100; cycle++) {
            boolean[] near = new boolean[4];
            for (int i = 0; i < 4; i++) {
                float value = interpolation.apply(0);
                assertTrue(value + "", value >= 0 && value <= 1);
                // Rounding value × 4 picks the nearest of the four points. The % 4 folds a value
                // near 1 onto point 0, so 0.98 counts as near 0.
                near[Math.round(value * 4) % 4] = true;
            }
            assertArrayEquals(new boolean[] {true, true, true, true}, near);
        }
    }
}
