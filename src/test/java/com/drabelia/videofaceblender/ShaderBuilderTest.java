/*
 * Checks how the shared FBO shader builder turns defined symbols into lines placed ahead of a base
 * source, and how shader controls outlive symbol changes. Each test drives the builder from
 * getInstance and reads back buildFragmentShaderSource or getShaderControls, while the @After step
 * clears the symbols so one test's defines never reach the next.
 */
package com.drabelia.videofaceblender;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ShaderBuilderTest {
    private final ShaderBuilder builder = FBOShaderBuilder.getInstance();

    @After
    public void undefineSymbols() {
        builder.undefineSymbols();
    }

    @Test
    public void eachSymbolBecomesOneDefineLineInDefinitionOrder() {
        builder.defineSymbol("HDR");
        builder.defineSymbol("VIGNETTE");
        // The repeated HDR adds no second line and keeps its first place, as the expected string
        // shows.
        builder.defineSymbol("HDR");

        assertEquals("#define HDR\n#define VIGNETTE\nbase", builder.buildFragmentShaderSource("base"));
    }

    @Test
    public void undefineRemovesOneSymbolAndUndefineSymbolsAll() {
        builder.defineSymbol("HDR");
        builder.defineSymbol("VIGNETTE");

        builder.undefineSymbol("HDR");
        assertEquals("#define VIGNETTE\nbase", builder.buildFragmentShaderSource("base"));

        builder.undefineSymbols();
        assertEquals("base", builder.buildFragmentShaderSource("base"));
    }

    @Test
    public void controlKeepsItsLastValueAcrossClearsAndReloads() {
        builder.defineShaderControl("HDR_IMPACT", 0.5f);
        builder.defineShaderControl("HDR_IMPACT", 0.8f);
        builder.defineSymbol("HDR");
        builder.buildFragmentShaderSource("base");
        builder.undefineSymbols();
        builder.buildFragmentShaderSource("base");

        // -1 is the fallback for a missing control, so a lost key fails the test; a delta of 0
        // demands exactly 0.8.
        assertEquals(0.8f, builder.getShaderControls().get("HDR_IMPACT", -1f), 0f);
    }
}
