/*
 * Opens one Android camera, chooses a preview size no larger than the resolution stored in
 * LocalStats, and passes each preview frame to a ThreadedFaceDetector. The constructor opens the
 * camera and fixes previewWidth and previewHeight. startPreview must come after a successful
 * construction: it allocates a full-size buffer and a one-tenth-scale buffer, starts the detector
 * thread, and queues the single full buffer with the camera. Each onPreviewFrame subsamples that
 * buffer into the small one, posts it for detection, and queues the full buffer again. dispose
 * stops and releases both the camera and the detector thread.
 */
package com.drabelia.videofaceblender;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;

public class PreviewCamera implements Camera.PreviewCallback{
    private static final boolean VERBOSE = false;

    private static final String TAG = "PreviewCamera";

    Activity act;
    /**
     * 0 selects the front-facing camera; any other value selects the back-facing one.
     */
    int cameraDirection;
    Camera camera;
    int cameraId;
    /**
     * Stays -1 until prepareCamera reads back the size the camera accepted.
     */
    int previewWidth = -1;
    int previewHeight = -1;
    int previewRotation = 0;
    /**
     * Wraps previewBufferArray, so the camera callback and the detector see the same bytes.
     */
    ByteBuffer previewBuffer;
    byte[] previewBufferArray;
    ByteBuffer scaledPreviewBuffer;
    byte[] scaledPreviewBufferArray;
    int scaledPreviewWidth = -1;
    int scaledPreviewHeight = -1;
    /**
     * Downscale factor in each dimension, so 1920x1080 becomes 192x108.
     */
    int scaleConstant = 10;
    /**
     * Frame.ROTATION_* value passed to the detector, set by setFaceDetectionOrientation.
     */
    int faceDetectionOrientation = 0;
    /**
     * Rotation in degrees passed alongside the Frame constant; the two differ for inputs 90 and
     * 270, which give ROTATION_90 with 270 degrees and ROTATION_270 with 90 degrees.
     */
    int faceDetectionDegrees = 0;
    int frameId;
    /**
     * Nanoseconds since setupFaceDetection ran, used as the frame timestamp.
     */
    long frameTimeNs;
    long framesStartTimeNs;
    /**
     * Preview pixel format read from the camera parameters and passed to the detector's Frame.
     */
    int prevFormat;
    ThreadedFaceDetector threadedFaceDetector;

    public PreviewCamera(Activity act, int cameraDirection) {
        this.act = act;
        this.cameraDirection = cameraDirection;
        // Maps the stored resolution setting to a requested maximum preview size; any value other
        // than 480 or 720 requests 1920x1080.
        int cameraResolution = LocalStats.getInstance().getResolution();
        int width = 1920;
        int height = 1080;
        switch (cameraResolution) {
            case 480:
                width = 640;
                height = 480;
                break;
            case 720:
                width = 1280;
                height = 720;
                break;
            case 1080:
            default:
                width = 1920;
                height = 1080;
                break;
        }
        // A failure here is only logged, so previewWidth and previewHeight may still be -1
        // afterwards.
        try {
            prepareCamera(width, height);
        } catch (Exception e) {
            Log.d(TAG, "prepareCamera failed");
        }
    }

    void dispose() {
        releaseCamera();
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraPreviewWidth() {
        return previewWidth;
    }

    public int getCameraPreviewHeight() {
        return previewHeight;
    }

    public int  getCameraDirection() {
        return cameraDirection;
    }

    public int getCameraPreviewRotation() {
        return previewRotation;
    }

    private void prepareCamera(int width, int height) {
        // Prevents opening a second camera on the same instance; the constructor catches this.
        if (camera != null) {
            throw new RuntimeException("camera already initialized");
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        // Select a camera of the right facing; direction 0 means the front camera
        int nCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < nCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (cameraDirection == 0) {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera = Camera.open(i);
                    cameraId = i;
                    break;
                }
            }
            else {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open(i);
                    cameraId = i;
                    break;
                }
            }
        }

        // Reached when no camera has the wanted facing. Camera.open() with no id returns null when
        // the device has no back camera, and the next check turns that into an exception.
        if (camera == null) {
            Log.d(TAG, "No camera found for selected direction: opening default");
            camera = Camera.open();    // opens first back-facing camera
        }
        if (camera == null) {
            throw new RuntimeException("Unable to open camera");
        }

        // The size is set on the parameters and applied before it is read back, so previewWidth
        // and previewHeight hold what the camera accepted.
        Camera.Parameters parms = camera.getParameters();

        choosePreviewSize(parms, width, height);

        camera.setParameters(parms);

        Camera.Size newSize = parms.getPreviewSize();
        previewWidth = newSize.width;
        previewHeight = newSize.height;

    }

    /**
     * Chooses a supported size within width x height. It first tries the device's preferred video
     * size if that fits, then the widest supported size that fits, then the first supported size.
     * If anything throws, it sets 640x480. Only the first two paths update the stored resolution.
     */
    private void choosePreviewSize(Camera.Parameters parms, int width, int height) {

        try {
            Camera.Size size = parms.getPreferredPreviewSizeForVideo();
            if (size != null && size.width <= width && size.height <= height) {
                Log.d(TAG, "Camera preferred size smaller than requested, so applying that instead x=" + size.width + ", y=" + size.height);
                parms.setPreviewSize(size.width, size.height);
                adjustSettingsResolution(size.width, size.height);
            } else {
                Log.d(TAG, "No preferred size for video detected, getPreferredPreviewSizeForVideo() is NULL");
                for (Camera.Size size1 : parms.getSupportedPreviewSizes()) {
                }
                int maxWidth = 0;
                int maxHeight = 0;
                // Screen aspect as long side over short side, so 2340x1080 gives 2.1667. Preview
                // sizes are compared as width over height.
                float targetRatio = (float) Math.max(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()) / Math.min(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
                // Pick the widest size that fits; on equal widths prefer the one closest to the screen ratio
                for (Camera.Size size2 : parms.getSupportedPreviewSizes()) {
                    if (size2.width <= width && size2.height <= height) {
                        if (size2.width > maxWidth) {
                            maxWidth = size2.width;
                            maxHeight = size2.height;
                        } else if (size2.width == maxWidth) {
                            // Example: for 1280x720 (1.778) and 1280x960 (1.333) against a target
                            // of 2.1667, the height stays or becomes 720 because it is closer.
                            if (Math.abs(targetRatio - (float) size2.width / size2.height) < Math.abs(targetRatio - (float) maxWidth / maxHeight)) {
                                maxHeight = size2.height;
                            }
                        }
                    }
                }
                if (maxWidth > 0) {
                    parms.setPreviewSize(maxWidth, maxHeight);
                    adjustSettingsResolution(maxWidth, maxHeight);
                } else {
                    // No supported size fits the request, so the first listed size is used and the
                    // stored resolution is left unchanged.
                    size = parms.getSupportedPreviewSizes().get(0);
                    parms.setPreviewSize(size.width, size.height);
                    Log.d(TAG, "Defaulted to the 0-index preview size: x=" + size.width + ", y=" + size.height);
                }
            }
        } catch (Exception e) {
            // Any exception, including get(0) on an empty list, ends with 640x480 being set on
            // parms.
            Log.d(TAG, "Something went totally wrong with preview size selection. Trying still with pretty standard 640x480.");
            parms.setPreviewSize(640,480);
        }
    }

    /**
     * Stores the bucket the chosen width falls in, so the next construction requests it: width 800
     * gives 720, 1280 gives 720 and 1440 gives 1080.
     */
    private void adjustSettingsResolution(int width, int height) {

        int newCameraResolution = 1080;
        if (width <= 640) {
            newCameraResolution = 480;
        } else if (width <= 1280) {
            newCameraResolution = 720;
        }

        LocalStats.getInstance().setResolution(newCameraResolution);

    }

    /**
     * Requires the camera opened by the constructor. setupFaceDetection must run before
     * addCallbackBuffer because it allocates previewBufferArray; frames arrive only once that
     * buffer is queued.
     */
    public void startPreview(SurfaceTexture surfaceTexture) {
        try {
            camera.setPreviewCallbackWithBuffer(this);
            setupFaceDetection();
            camera.startPreview();
            camera.setPreviewTexture(surfaceTexture);
            camera.addCallbackBuffer(previewBufferArray);
        } catch (IOException ioe) {
            throw new RuntimeException("Starting camera preview failed", ioe);
        }
    }

    /**
     * Stops frames and unregisters the callback but keeps the camera and detector thread;
     * exceptions are swallowed.
     */
    public void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Each step has its own try, so one failure does not skip the rest. Both fields are set to
     * null, so a repeated call does nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                // ignore
            }
            try {
                camera.setPreviewCallbackWithBuffer(null);
            } catch (Exception e) {
                //ignore
            }
            try {
                camera.release();
            } catch (Exception e) {
                // ignore
            }
            camera = null;
        }
        if (threadedFaceDetector != null) {
            try {
                threadedFaceDetector.release();
            } catch (Exception e) {
                // ignore
            }
            threadedFaceDetector = null;
        }
    }

    /**
     * Allocates the preview buffers and starts a new face detection thread.
     */
    private void setupFaceDetection() {
        prevFormat = camera.getParameters().getPreviewFormat();
        // A 4:2:0 YUV frame needs width*height luma bytes plus half as many chroma bytes:
        // 1920x1080 gives 3,110,400.
        previewBufferArray = new byte[previewWidth * previewHeight * 3 / 2];
        previewBuffer = ByteBuffer.wrap(previewBufferArray);
        // Integer division: 1920x1080 gives 192x108, and the small buffer holds 192*108*3/2 =
        // 31,104 bytes, of which only the luma part is filled.
        scaledPreviewWidth = previewWidth/scaleConstant;
        scaledPreviewHeight = previewHeight/scaleConstant;
        scaledPreviewBufferArray = new byte[scaledPreviewWidth * scaledPreviewHeight * 3 / 2];
        scaledPreviewBuffer = ByteBuffer.wrap(scaledPreviewBufferArray);

        // Frame ids and timestamps restart from zero each time the preview starts.
        frameId = 0;
        framesStartTimeNs = System.nanoTime();

        try {
            // A new detector thread is created on each call. waitUntilReady blocks in getLooper
            // until that thread is running.
            threadedFaceDetector = new ThreadedFaceDetector(act, this);
            threadedFaceDetector.waitUntilReady();
        } catch (IOException e) {
            String message = e.getMessage() != null ? e.getMessage() : "NO MESSAGE";
            Log.d(TAG, "ThreadedFaceDetector constructor threw exception: " + message);
            e.printStackTrace();
        }
    }

    /**
     * Maps the current rotation in degrees to the frame rotation used by the ThreadedFaceDetector.
     */
    public void setFaceDetectionOrientation(int currentRotation) {
        // correct rotation for front-camera
        if (cameraDirection == 0)
            currentRotation = (360 - currentRotation) % 360;

        // Front-camera input is mirrored first, so 90 becomes 270. Example: the back camera at 90
        // gives ROTATION_90 and 270 degrees, while the front camera at 90 gives ROTATION_270 and
        // 90 degrees. Other inputs reset only the Frame rotation and keep the previous degrees.
        switch (currentRotation) {
            case 0:
                faceDetectionOrientation = Frame.ROTATION_180;
                faceDetectionDegrees = 180;
                break;
            case 90:
                faceDetectionOrientation = Frame.ROTATION_90;
                faceDetectionDegrees = 270;
                break;
            case 180:
                faceDetectionOrientation = Frame.ROTATION_0;
                faceDetectionDegrees = 0;
                break;
            case 270:
                faceDetectionOrientation = Frame.ROTATION_270;
                faceDetectionDegrees = 90;
                break;
            default:
                faceDetectionOrientation = Frame.ROTATION_0;
                Log.d(TAG,"Strange setFaceDetectionOrientation degrees:" + currentRotation);
        }
    }

    /**
     * Called for each camera preview frame; downscales it and hands it to the face detection thread.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            // frameId counts frames since setupFaceDetection; frameTimeNs is elapsed time, which
            // the detector converts to milliseconds.
            frameId++;
            frameTimeNs = System.nanoTime() - framesStartTimeNs;
            // Scale down on CPU
            for(int y = 0; y < scaledPreviewHeight; y++) {
                for(int x = 0; x < scaledPreviewWidth; x++) {
                    // Reads previewBufferArray rather than data, which is the same array because
                    // it is the only one queued. The row stride is previewWidth. Only luma is
                    // sampled: y=2, x=3 reads byte 2*10*1920 + 30 = 38,430.
                    scaledPreviewBufferArray[y*scaledPreviewWidth + x] = previewBufferArray[y*scaleConstant*previewWidth + x*scaleConstant]; // every scaleConstant-th pixel of every scaleConstant-th row
                }
            }
            // Posts the work to the detector thread and returns without waiting. The detector
            // builds its Frame from scaledPreviewBuffer only.
            threadedFaceDetector.runDetection(previewBuffer, scaledPreviewBuffer, scaleConstant, scaledPreviewWidth, scaledPreviewHeight, prevFormat, faceDetectionOrientation, faceDetectionDegrees, frameId, frameTimeNs);
        } catch (Exception e) {
            String ms = e.getMessage();
            String message = ms != null ? ms : "NO MESSAGE";
            Log.d(TAG, "Preview frame handling failed: " + message);
        } finally {
            // Queues the single buffer again even when handling failed; no other buffer is queued,
            // so without this the camera would stop delivering frames.
            if (camera != null) {
                camera.addCallbackBuffer(previewBuffer.array());
            }
        }
    }
}
