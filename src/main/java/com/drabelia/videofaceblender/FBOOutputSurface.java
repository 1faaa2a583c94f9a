package com.drabelia.videofaceblender;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;
import com.drabelia.spritefx.FxComponentManager;

/**
 * Holds the EGL state and the SurfaceTexture / Surface that receive frames,
 * which are then rendered with FBOTextureRender.
 * <p>
 * This object owns the Surface -- releasing this will release the Surface too.
 */
class FBOOutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = FBOOutputSurface.class.getSimpleName();
    private static final boolean VERBOSE = false;

    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    private Surface mSurface;

    private SurfaceTexture mSurfaceTexture;
    private FBOTextureRender mTextureRender;

    private Object mFrameSyncObject = new Object();
    private volatile boolean mFrameAvailable;
    boolean frontCameraSelected;
    /**
     * Creates a FboOutputSurface backed by a pbuffer with the specifed
     * dimensions.  The new EGL context and surface will be made current.
     * Creates a SurfaceTexture with user
     * specified width and height for use as a decoder output surface.
     */
    public FBOOutputSurface(int width, int height, int vWidth, int vHeight, int internalRot, FrameBuffer FBO, FrameBuffer blurFBO, boolean horizontal, Texture maskTexture, Texture popupTexture, AssetManager assets) {
        // Only this constructor validates size. The others use whatever EGL context is current.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }
        // The context must be current before setup, which creates GL resources through
        // FBOTextureRender.
        eglSetup(width, height, internalRot);
        makeCurrent();

        setup(this, vWidth, vHeight, internalRot, FBO, blurFBO, horizontal, maskTexture, popupTexture, assets);
    }

    /**
     * Creates a FboOutputSurface using the current EGL context.  Creates
     * a SurfaceTexture that can be passed to Surface constructor.
     */
    public FBOOutputSurface(int vWidth, int vHeight, int internalRot, FrameBuffer FBO, FrameBuffer blurFBO, boolean horizontal, Texture maskTexture, Texture popupTexture, AssetManager assets) {
        setup(this, vWidth, vHeight, internalRot, FBO, blurFBO, horizontal, maskTexture, popupTexture, assets);
    }

    /**
     * Creates a FboOutputSurface using the current EGL context.  Creates
     * a SurfaceTexture that can be passed to Surface constructor.
     * <p>
     * This variant lets you specify the OnFrameAvailableListener callback.
     */
    public FBOOutputSurface(SurfaceTexture.OnFrameAvailableListener listener, Array<String> library,
                            int vWidth, int vHeight, int internalRot, FrameBuffer FBO, FrameBuffer blurFBO, boolean horizontal, Texture maskTexture, Texture popupTexture, AssetManager assets) {
        setup(listener, vWidth, vHeight, internalRot, FBO, blurFBO, horizontal, maskTexture, popupTexture, assets);
    }


    private void setup(SurfaceTexture.OnFrameAvailableListener listener, int vWidth, int vHeight, int internalRot, FrameBuffer FBO, FrameBuffer blurFBO, boolean horizontal, Texture maskTexture, Texture popupTexture, AssetManager assets) {
        mTextureRender = new FBOTextureRender(vWidth, vHeight, internalRot, FBO, blurFBO, horizontal, maskTexture, popupTexture, assets);
        mTextureRender.surfaceCreated();

        // surfaceCreated must run first so the renderer's texture id exists to bind this
        // SurfaceTexture to.
        mSurfaceTexture = new SurfaceTexture(mTextureRender.getTextureId());
        // mFrameAvailable is only set by this class's onFrameAvailable. With any other listener,
        // awaitNewImage and checkForNewImage always time out.
        mSurfaceTexture.setOnFrameAvailableListener(listener);

        mSurface = new Surface(mSurfaceTexture);
    }

    /**
     * Prepare EGL. We want a GLES 2.0 context.
     */
    private void eglSetup(int outputWidth, int outputHeight, int internalRot) {
        int swapWidth;
        int swapHeight;
        // For 90 or 270 the pbuffer sides are swapped, e.g. 1280x720 at 90 gives a 720x1280
        // pbuffer.
        if (internalRot == 90 || internalRot == 270) {
            swapWidth = outputHeight;
            swapHeight = outputWidth;
        } else {
            swapWidth = outputWidth;
            swapHeight = outputHeight;
        }

        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // Major version goes to version[0], minor to version[1].
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            mEGLDisplay = null;
            throw new RuntimeException("unable to initialize EGL14");
        }

        // Configure EGL for pbuffer and OpenGL ES 2.0, 24-bit RGB.
        int attrib_list[] = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mEGLDisplay, attrib_list, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }

        // Configure context for OpenGL ES 2.0.
        int[] attrib_list2 = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                attrib_list2, 0);
        checkEglError("eglCreateContext");
        if (mEGLContext == null) {
            throw new RuntimeException("null context");
        }



        // Create a pbuffer surface.
        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, swapWidth,
                EGL14.EGL_HEIGHT, swapHeight,
                EGL14.EGL_NONE
        };
        mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, configs[0], surfaceAttribs, 0);
        checkEglError("eglCreatePbufferSurface");
        if (mEGLSurface == null) {
            throw new RuntimeException("surface was null");
        }
    }

    /**
     * Discard all resources held by this class, notably the EGL context.  Also releases the
     * Surface and SurfaceTexture created by this object.
     */
    public void release() {
        // Only the pbuffer constructor sets the display. With the other constructors the caller's
        // context is left alone.
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);
        }
        // Call only once: the fields are nulled below, so a second call throws.
        mSurface.release();
        mSurfaceTexture.release();
        mTextureRender.dispose();


        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        mSurface = null;
        mSurfaceTexture = null;
        mTextureRender = null;

    }

    /**
     * Makes our EGL context and surface current.
     */
    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * Returns the Surface that the MediaCodec / VirtualDisplay uses as output.
     * <p>
     * The result will be made available via a SurfaceTexture and we need to render it with
     * FBOTextureRender, not directly into an EGL/Window surface.
     */
    public Surface getSurface() {
        return mSurface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void changeFragmentShader(String fragmentShader) {
        mTextureRender.changeFragmentShader(fragmentShader);
    }

    void reloadEffectShader() {
        if(mTextureRender != null) {
            mTextureRender.reloadEffectShader();
        }
    }

    /**
     * Sets the FxComponentManager in our texture renderer (if exists).
     */
    public void setFxComponentManager(FxComponentManager fxComponentManager) {
        if(mTextureRender != null) {
            mTextureRender.setFxComponentManager(fxComponentManager);
            Gdx.app.debug(TAG, "Set FxComponentManager");
        } else {
            Gdx.app.debug(TAG, "Can't set FxComponentManager, mTextureRender is null");
        }
    }

    /**
     * Sets the FxOverlayComponentManager in our texture renderer (if exists).
     */
    public void setFxOverlayComponentManager(FxComponentManager fxComponentManager) {
        if(mTextureRender != null) {
            mTextureRender.setFxOverlayComponentManager(fxComponentManager);
            Gdx.app.debug(TAG, "Set FxOverlayComponentManager");
        } else {
            Gdx.app.debug(TAG, "Can't set FxOverlayComponentManager, mTextureRender is null");
        }
    }


    /**
     * Latches the next buffer into the texture.  Must be called from the thread that created
     * the OutputSurface object, after the onFrameAvailable callback has signaled that new
     * data is available.
     */
    public void awaitNewImage() {
        // On timeout nothing is latched and the texture keeps the previous frame. The caller gets
        // no signal.
        final int TIMEOUT_MS = 3000;

        synchronized (mFrameSyncObject) {
            while (!mFrameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    mFrameSyncObject.wait(TIMEOUT_MS);
                    if (!mFrameAvailable) {
                        // Timed out, return without a hard exception
                        Log.d(TAG, "Surface frame wait timed out - no exception, because that's too harsh!");
                        return;
                    }
                } catch (InterruptedException ie) {
                    // shouldn't happen
                    throw new RuntimeException(ie);
                }
            }
            // Cleared before latching, so the next onFrameAvailable does not throw.
            mFrameAvailable = false;
        }

        // Latch the data.
        mTextureRender.checkGlError("before updateTexImage");
        mSurfaceTexture.updateTexImage();
    }

    /**
     * Latches the next buffer into the texture if one arrives within the timeout.
     * Must be called from the thread that created the OutputSurface object.
     *
     * @return true if a new frame was latched
     */
    public boolean checkForNewImage(int timeoutMs) {
        synchronized (mFrameSyncObject) {
            boolean frameAvailable = false;
            while (!mFrameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    mFrameSyncObject.wait(timeoutMs);
                    // A single timed wait decides the result, so a timeout or an early wakeup
                    // without a frame returns false.
                    frameAvailable = mFrameAvailable;
                } catch (InterruptedException ie) {
                    // shouldn't happen
                    throw new RuntimeException(ie);
                }

                if(!frameAvailable) {
                    return false;
                }
            }
            mFrameAvailable = false;
        }

        // Latch the data.
        mTextureRender.checkGlError("before updateTexImage");
        mSurfaceTexture.updateTexImage();
        return true;
    }

    /**
     * Draws the latched frame at the given position.
     */
    public void drawImage(float posX, float posY) {
        // Draws whatever was last latched by updateTexImage.
        mTextureRender.drawFrame(mSurfaceTexture, posX, posY);
    }

    /**
     * Leaves mFrameAvailable untouched. onFrameAvailable throws while it is set, so a waiting
     * method must still consume the flag.
     */
    public void latchImage() {
        mTextureRender.checkGlError("before updateTexImage");
        mSurfaceTexture.updateTexImage();
    }


    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (mFrameSyncObject) {
            // Each frame must be consumed by a waiting method before the next arrives. Otherwise
            // this throws rather than let the frame be overwritten.
            if (mFrameAvailable) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    /**
     * Read without the lock, so the value can change right after it is returned.
     */
    public boolean isFrameAvailable() {
        return mFrameAvailable;
    }

    /**
     * Checks for EGL errors.
     */
    private void checkEglError(String msg) {
        int error;
        // eglGetError also resets the error state, so each check only sees errors since the last
        // call.
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    public void saveFrame(Activity activity, String filename) {
        if(mTextureRender != null) {
            mTextureRender.saveFrame(activity, filename);
        }
    }
}
