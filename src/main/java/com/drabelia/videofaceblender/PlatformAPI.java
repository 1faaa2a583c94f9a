/*
 * Declares the contract the app uses to reach the device, with no logic of its own: camera preview
 * and recording, saving and sharing frames and videos, analytics events, shader tuning, store and
 * web links, and display and version queries. Preview setup takes libGDX framebuffers, textures
 * and an AssetManager, so the rendering side hands its GPU resources to the implementation.
 */
package com.drabelia.videofaceblender;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.drabelia.spritefx.FxComponentManager;

// PlatformAPI is an interface that provides access to platform-specific functionality.

public interface PlatformAPI {

    void setFxComponentManager(FxComponentManager fxCM);
    void setFxOverlayComponentManager(FxComponentManager fxOverlayCM);
    void initFirebaseAnalytics();
    void initCamera(int cameraDirection);
    void showFrame(String filename);
    int getCameraPhotoOrientation();
    int getDisplayRotation();
    boolean previewRunning();
    int getCameraPreviewHeight();
    int getCameraPreviewWidth();
    void saveFrame();
    String getLastFrameSavedToGallery();
    void galleryAddItem(String filepath);
    void notificationAddVideo(String filepath);
    void shareSocial(String text, String subject);
    void shareFrame(String filepath);
    void shareVideo(String filepath);
    void recordingDone(String filepath);
    void playVideo(String filepath);
    String getLastVideoSavedToGallery();
    /**
     * The done flag and the Object from getOpenGLDrawSync are exposed together, so callers can
     * guard reads and writes of the flag by synchronizing on that object.
     */
    boolean getOpenGLDrawDone();
    Object getOpenGLDrawSync();
    void setOpenGLDrawDone(boolean done);
    void sendLoadEvent();
    void sendExitEvent();
    void sendScreenEvent(String screenClass);
    void sendFeatureEvent(String eventCategory, String eventID);
    void sendErrorEvent(String eventCategory, String eventDesc);
    void sendStatusEvent(String eventCategory, String eventDesc);
    void sendShareEvent();
    void disposePreview();
    /**
     * Takes the encoder as a plain Object, so a wrong type is not caught at compile time; the
     * caller must pass what the implementation expects.
     */
    void disposePreview(Object encoder);
    void disposeCamera();
    /**
     * Like disposePreview(Object), this overload takes the encoder untyped, so no compile-time
     * type check applies.
     */
    boolean previewRunning(Object encoder);
    /**
     * The boolean result reports whether the preview started, so callers can branch on failure.
     */
    boolean startPreview(FrameBuffer frameBufferRender, FrameBuffer frameBufferDraw, int faceDetectionOrientation, Texture maskTexture, Texture popupTexture, AssetManager assets);
    boolean startRecording();
    void stopRecording();
    boolean isRecording();
    void setConfigChangeListener(ConfigChangeListener changeListener);
    /**
     * FBO and OES methods form matching sets, each with define and undefine calls for named
     * symbols and a call setting a named float control.
     */
    void defineFBOShaderSymbol(String symbolName);
    void undefineFBOShaderSymbol(String symbolName);
    void defineFBOShaderControl(String controlName, float value);
    void defineOESShaderSymbol(String symbolName);
    void undefineOESShaderSymbol(String symbolName);
    void defineOESShaderControl(String controlName, float value);
    void rateInStore();
    void promoteInStore(String packageId);
    void openWebPage(String url);
    String getScreenResolution();
    String getVersionAsString();
}
