/*
 * Stand-in for the device's javax EGL context (see EGLImpl): the plain android-all one makes a
 * native GLImpl. It has no GL of its own; the tests hand libGDX the GPU stand-in instead.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
