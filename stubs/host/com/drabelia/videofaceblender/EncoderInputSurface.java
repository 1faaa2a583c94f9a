/*
 * Stand-in for a device's video encoder input surface, which the host (Robolectric) lacks: its
 * MediaCodec gives no input surface and its EGL swaps go nowhere. Here createInputSurface gives a
 * Surface, an EGL window surface made on it sends each swapped frame (the pixels read back from
 * the GPU stand-in, as many bytes as an input buffer holds) into that encoder with the time set by
 * eglPresentationTimeANDROID, and signalEndOfInputStream ends its input. Registered for the tests
 * and the start example in robolectric.properties.
 */
package com.drabelia.videofaceblender;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;

public class EncoderInputSurface {
    static Surface inputSurface;
    static MediaCodec encoder;
    static EGLSurface window;
    static long presentationTimeNs;

    static void queue(ByteBuffer bytes, int flags) {
        int index = encoder.dequeueInputBuffer(100000);
        ByteBuffer input = encoder.getInputBuffer(index);
        input.clear();
        bytes.limit(Math.min(bytes.capacity(), input.remaining()));
        input.put(bytes);
        encoder.queueInputBuffer(index, 0, bytes.limit(), presentationTimeNs / 1000, flags);
    }

    @Implements(MediaCodec.class)
    public static class ShadowEncoder extends ShadowMediaCodec {
        @RealObject MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            inputSurface = new Surface(new SurfaceTexture(0));
            encoder = codec;
            return inputSurface;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            queue(ByteBuffer.allocate(0), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    @Implements(EGL14.class)
    public static class ShadowWindowEGL extends ShadowEGL14 {
        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object win, int[] attribList, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, win, attribList, offset);
            if (win == inputSurface) {
                window = surface;
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            if (surface == window) {
                MediaFormat format = encoder.getInputFormat();
                int width = format.getInteger(MediaFormat.KEY_WIDTH);
                int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
                Gdx.gl.glReadPixels(0, 0, width, height, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
                queue(pixels, 0);
            }
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class ShadowPresentationTime {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long time) {
            presentationTimeNs = time;
            return true;
        }
    }
}
