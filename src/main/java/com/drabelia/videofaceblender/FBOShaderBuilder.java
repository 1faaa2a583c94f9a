package com.drabelia.videofaceblender;

/** Shader, country and flow effects of the pass over the whole frame. */
public class FBOShaderBuilder extends ShaderBuilder {
    private static FBOShaderBuilder ourInstance = new FBOShaderBuilder();

    private FBOShaderBuilder() {
        super("shaders/fbo.frag");
    }

    public static FBOShaderBuilder getInstance() {
        return ourInstance;
    }
}
