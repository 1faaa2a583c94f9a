/*
 * Stand-in for the device's camera, which under the host (Robolectric) opens but never delivers a
 * frame: it fills the buffer the app queued with addCallbackBuffer with a made frame (dark, with a
 * bright block when asked), calls the preview callback, and signals the preview SurfaceTexture's
 * frame listener as the camera's native side does. Used by the tests and the start example only.
 */
package com.drabelia.videofaceblender;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

class CameraFrames {
    static void deliver(MainActivity activity, boolean brightBlock) {
        Camera camera = activity.prevCamera.getCamera();
        ShadowCamera shadowCamera = Shadow.extract(camera);
        List<byte[]> buffers = shadowCamera.getAddedCallbackBuffers();
        byte[] frame = buffers.get(buffers.size() - 1);
        int width = activity.prevCamera.getCameraPreviewWidth();
        int height = activity.prevCamera.getCameraPreviewHeight();
        Arrays.fill(frame, 0, width * height, (byte) 40);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        if (brightBlock) {
            for (int y = height / 4; y < height / 2; y++) {
                Arrays.fill(frame, y * width + width / 3, y * width + width * 2 / 3, (byte) 230);
            }
        }
        shadowCamera.invokePreviewCallback(frame);
        SurfaceTexture surfaceTexture = activity.morphEncoder.outputSurface.getSurfaceTexture();
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(surfaceTexture)));
    }
}
