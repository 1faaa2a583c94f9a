package com.drabelia.videofaceblender;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectFloatMap;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the effect symbols and control values of one shader pass and builds its fragment shader
 * source. The UI thread defines, the GL thread reads, so every method is synchronized.
 */
abstract class ShaderBuilder {
    private final String fragmentShaderPath;
    /** Defined symbols, each once, in the order they were defined. */
    private final Set<String> symbols = new LinkedHashSet<>();
    private final ObjectFloatMap<String> controls = new ObjectFloatMap<>();

    /** fragmentShaderPath is the shader source's path in the assets. */
    ShaderBuilder(String fragmentShaderPath) {
        this.fragmentShaderPath = fragmentShaderPath;
    }

    public synchronized void defineSymbol(String symbol) {
        symbols.add(symbol);
    }

    public synchronized void undefineSymbol(String symbol) {
        symbols.remove(symbol);
    }

    /** Clears the symbols only; control values are kept. */
    public synchronized void undefineSymbols() {
        symbols.clear();
    }

    /** Sets the uniform float of that name; the renderer applies it each frame, without a reload. */
    public synchronized void defineShaderControl(String name, float value) {
        controls.put(name, value);
    }

    public synchronized String getFragmentShaderSource() {
        return buildFragmentShaderSource(Gdx.files.internal(fragmentShaderPath).readString());
    }

    /** One #define line per defined symbol, then baseSource. */
    synchronized String buildFragmentShaderSource(String baseSource) {
        StringBuilder source = new StringBuilder();
        for (String symbol : symbols) {
            source.append("#define ").append(symbol).append('\n');
        }
        return source.append(baseSource).toString();
    }

    /** A copy of the control values, to read outside the lock. */
    public synchronized ObjectFloatMap<String> getShaderControls() {
        return new ObjectFloatMap<>(controls);
    }
}
