package com.drabelia.videofaceblender;

/** Face effects of the camera pass, which samples the camera's external (OES) texture. */
public class OESShaderBuilder extends ShaderBuilder {
    private static OESShaderBuilder ourInstance = new OESShaderBuilder();

    private OESShaderBuilder() {
        super("shaders/oes.frag");
    }

    public static OESShaderBuilder getInstance() {
        return ourInstance;
    }
}
