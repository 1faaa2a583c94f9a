/*
 * Checks FxFactory.HSBtoRGB against packed RGBA8888 values, comparing them as hex strings so a
 * failure shows both colours readably.
 */
package com.drabelia.spritefx;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FxFactoryTest {

    @Test
    public void hsbGivesRgba8888FromTheHuesSectorAndFractionOnly() {
        // hue, saturation, brightness
        float[][] hsb = {{0.1f, 1, 1}, {0.5f, 1, 1}, {0.9f, 1, 1}, {-0.9f, 1, 1}, {0, 0.5f, 0.5f}, {0.3f, 0, 0.5f}};
        // Hues -0.9 and 0.1 give the same colour, so only the hue's fractional part counts. Zero
        // saturation gives a grey at the brightness, 0x80.
        int[] rgba = {0xff9900ff, 0x00ffffff, 0xff0099ff, 0xff9900ff, 0x804040ff, 0x808080ff};
        for (int i = 0; i < hsb.length; i++) {
            assertEquals("hsb " + hsb[i][0] + " " + hsb[i][1] + " " + hsb[i][2], Integer.toHexString(rgba[i]),
                    Integer.toHexString(FxFactory.HSBtoRGB(hsb[i][0], hsb[i][1], hsb[i][2])));
        }
    }
}
