/*
 * Stand-in for the device's GPU, which the host (Robolectric) lacks: a GL20 (and the GL10 that
 * libGDX reads the version from) that hands out handles, reports every shader compiled and linked
 * and every frame buffer complete, and gives uniform and attribute locations of 0 or more. It
 * draws nothing: pixels read back are zeros. Used by the tests and the start example only.
 */
package com.drabelia.videofaceblender;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

class StandInGPU {
    static Object create() {
        final AtomicInteger handles = new AtomicInteger();
        return Proxy.newProxyInstance(StandInGPU.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                        if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                            IntBuffer buffer = (IntBuffer) args[1];
                            for (int i = 0; i < (Integer) args[0]; i++) buffer.put(buffer.position() + i, handles.incrementAndGet());
                        }
                        return type == int.class ? handles.incrementAndGet() : null;
                    }
                    switch (name) {
                        case "glGetShaderiv":
                        case "glGetProgramiv":
                            int pname = (Integer) args[1];
                            ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                            return null;
                        case "glCheckFramebufferStatus":
                            return GL20.GL_FRAMEBUFFER_COMPLETE;
                        case "glGetUniformLocation":
                        case "glGetAttribLocation":
                            return ((String) args[1]).hashCode() & 0xffff;
                        case "glGetString":
                            return "OpenGL ES 2.0 stand-in";
                        default:
                            if (type == String.class) return "";
                            if (type == int.class) return 0;
                            if (type == boolean.class) return false;
                            if (type == float.class) return 0f;
                            return null;
                    }
                });
    }
}
