/*
 * Builds every fragment shader variant from the asset sources and hands each to the external
 * glslangValidator, failing on a nonzero exit. For each mixer, every symbol is first compiled
 * alone on top of the base file, then all of that mixer's symbols together; mixers are never
 * combined with each other. The FBO builder gets three mixers and the OES builder one, and both
 * are cleared after each test. The tool must be on the PATH, and the tests must run from the
 * module directory because the shader folder is a relative path.
 */
package com.drabelia.videofaceblender;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Compiles every effect's shader variant, alone and with all symbols of its mixer, with
 * glslangValidator, which checks GLSL ES 1.00 when the source has no #version line.
 */
public class ShaderVariantsTest {
    /**
     * Resolved against the working directory by Paths.get in read.
     */
    private static final String SHADERS = "src/main/assets/shaders/";
    /**
     * Each array is one mixer: its symbols are compiled one at a time, then all together.
     */
    private static final String[] SHADER_MIXER = { "SATURATOR", "HDR", "VIGNETTE", "HUENOISE",
            "VALUENOISE", "RGBNOISE", "HUEANIM", "COLORLIMITER", "REDSKINPICK", "GREENMONITOR",
            "OPAQUECOUCHE", "STRANGEBW", "BUBBLE", "HCYLINDER", "VCYLINDER", "FLOWER1", "FLOWER2",
            "FLOWER3", "DELICATESLOWPLASMA", "MEDIUMSLOWPLASMA", "HUGESLOWPLASMA",
            "LIQUIDFASTPLASMA", "SLOWTIGHTCRAWL", "NEURAL", "MIRRORX", "GRID", "KALEIDOSCOPE1",
            "KALEIDOSCOPE2", "MIDDLEREPEATER", "ZOOMINGREPEATER", "ROTATE", "SCALE", "BIGSWIRL",
            "MIDDLESWIRL", "LINEGLITCH", "CMYGLITCH", "ORGANICPLASMA", "JUNGLESPLASH", "FLAMES",
            "COLORPAINT", "PLASTICS", "FLUIDY", "SHAKE", "TRAIL", "SEASICK", "MIXORIGINAL" };
    private static final String[] COUNTRY_MIXER = { "BRAZIL1", "BRAZIL2", "BRAZIL3", "BRAZIL4",
            "BRAZIL5", "INDIA1", "INDIA2", "INDIA3", "INDIA4", "INDIA5", "USA1", "USA2", "USA3",
            "USA4", "USA5" };
    private static final String[] FLOW_MIXER = { "FLOWFULLZOOM", "FLOWBGRZOOM", "FLOWBUBBLEZOOM",
            "FLOWDREAMZOOM", "FLOWTWOWAYZOOM", "FLOWZOOMOUT", "FLOWHORIZONTALWIDEEXPANDER",
            "FLOWHORIZONTALNARROWEXPANDER", "FLOWHORIZONTALCOMPRESSOR", "FLOWVERTICALEXPANDER",
            "FLOWVERTICALWILDEXPANDER", "FLOWVERTICALCOMPRESSOR", "FLOWWAVES", "FLOWBUSYWAVES",
            "FLOWMONSTERWAVES", "FLOWTINYRIPPLES", "FLOWMELTDOWN", "FLOWBLOWUP", "FLOWIMPACTMOD",
            "FLOWHUEMOD" };
    private static final String[] FACE_MIXER = { "BEAYTYEYES", "BIGEYES", "HUGEEYES",
            "INSANEEYES", "BIGONE", "HUGEONE", "GLITCHEYES1", "GLITCHEYES2", "EXTRAEYES",
            "MULTIEYES", "INSECTEYES", "BIGFAST", "INSANEFAST", "BIGALTERNATE", "INSANEALTERNATE",
            "BLACKEYES", "BRIGHTEYES", "STRIPEDEYES", "HUEDEYES", "COVEREDEYES", "RAINBOWEYES1",
            "RAINBOWEYES2", "RAINBOWEYES3", "RAINBOWEYES4", "HUENOISEEYES1", "HUENOISEEYES2",
            "VALUENOISEEYES1", "VALUENOISEEYES2" };

    /**
     * Both builders are cleared, since assertVariantsCompile leaves its last combined set defined.
     */
    @After
    public void undefineSymbols() {
        FBOShaderBuilder.getInstance().undefineSymbols();
        OESShaderBuilder.getInstance().undefineSymbols();
    }

    @Test
    public void everyFBOVariantCompiles() throws Exception {
        // 46 + 15 + 20 single variants plus one combined variant per mixer give 84 validator runs.
        assertVariantsCompile(FBOShaderBuilder.getInstance(), "fbo.frag", SHADER_MIXER, COUNTRY_MIXER, FLOW_MIXER);
    }

    @Test
    public void everyOESVariantCompiles() throws Exception {
        assertVariantsCompile(OESShaderBuilder.getInstance(), "oes.frag", FACE_MIXER);
    }

    @Test
    public void vertexShaderCompiles() throws Exception {
        // The vertex source is compiled as it is, with no defines added.
        assertCompiles("vert", read("vertex.glsl"), "vertex.glsl");
    }

    /**
     * Clearing before each single symbol keeps it alone in its variant. After the first loop only
     * the mixer's last symbol is still defined, so the second loop adds the rest to it.
     * Re-defining an existing symbol adds no line, so the combined source has each symbol once.
     * The next mixer starts from a clean slate because of the clear in its first loop.
     */
    private void assertVariantsCompile(ShaderBuilder builder, String file, String[]... mixers) throws Exception {
        String base = read(file);
        for (String[] mixer : mixers) {
            for (String symbol : mixer) {
                builder.undefineSymbols();
                builder.defineSymbol(symbol);
                assertCompiles("frag", builder.buildFragmentShaderSource(base), symbol);
            }
            for (String symbol : mixer) {
                builder.defineSymbol(symbol);
            }
            assertCompiles("frag", builder.buildFragmentShaderSource(base), "all of " + String.join(" ", mixer));
        }
    }

    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(SHADERS, file)), StandardCharsets.UTF_8);
    }

    private static void assertCompiles(String stage, String source, String variant) throws Exception {
        // --stdin reads the source from standard input, which has no file extension, so -S names
        // the stage. Merging stderr into stdout puts every message in one stream.
        Process process = new ProcessBuilder("glslangValidator", "--stdin", "-S", stage).redirectErrorStream(true).start();
        // Closing the stream ends the input; until then the validator would keep waiting.
        try (OutputStream in = process.getOutputStream()) {
            in.write(source.getBytes(StandardCharsets.UTF_8));
        }
        // The output is read fully before waitFor, so a full pipe cannot stall the process. The
        // variant name and this text become the failure message.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(variant + ":\n" + output, 0, process.waitFor());
    }
}
