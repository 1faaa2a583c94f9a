/*
 * Runs Google Play services vision face detection on its own HandlerThread and keeps a static
 * per-face cache that other code reads through getCachedFaces. PreviewCamera constructs it, which
 * starts the thread, and calls waitUntilReady to create the Handler. It then posts one detection
 * per frame through runDetection. release is posted to the same queue, so detections already
 * posted run before the detector is freed. Results live in static fields, so each new instance
 * replaces the cache of the previous one.
 */
package com.drabelia.videofaceblender;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class ThreadedFaceDetector extends HandlerThread {
    private static final boolean VERBOSE = false;
    private static final String TAG = "ThreadedFaceDetector";

    PreviewCamera prevCamera;
    FaceDetector detector;
    Frame.Builder frameBuilder;
    /**
     * Static and volatile so other threads see the most recent detection result.
     */
    static volatile SparseArray<Face> faces;
    /**
     * Tracked faces keyed by detector tracking id, rebuilt after each detection by
     * updateCachedDetections.
     */
    static volatile SparseArray<CachedFace> cachedFaces;
    /**
     * Degrees value that came with the most recently detected frame.
     */
    static int detectionDegrees;
    volatile Handler faceDetectorHandler;

    public ThreadedFaceDetector(Activity act, PreviewCamera prevCamera) throws IOException {
        super("FaceDetectionThread", 3);
        Log.d(TAG, "ThreadedFaceDetector constructor");
        this.prevCamera = prevCamera;
        Context context = act.getApplicationContext();
        // Tracking is enabled, which gives faces stable ids across frames for the cache.
        detector = new FaceDetector.Builder(context)
                .setClassificationType(FaceDetector.NO_CLASSIFICATIONS)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setMode(FaceDetector.FAST_MODE)
                .setTrackingEnabled(true)
                .setProminentFaceOnly(false)
                .setMinFaceSize(0.1f)
                .build();

        // A detector that is not operational is only logged; runDetection then skips frames until
        // it becomes operational.
        if (!detector.isOperational()) {
            Log.d(TAG, "Face detector dependencies are not yet available.");
        }

        frameBuilder = new Frame.Builder();

        cachedFaces = new SparseArray<CachedFace>();

        // Need to start the thread for adding tasks to it
        start();
    }

    /**
     * getLooper blocks until the started thread has created its Looper; runDetection and release
     * post through this Handler, so they need this to have returned.
     */
    public void waitUntilReady () {
        faceDetectorHandler = new Handler(getLooper());
    }

    public void runDetection(final ByteBuffer previewBuffer, final ByteBuffer scaledPreviewBuffer, final int scalingConstant, final int scaledPreviewWidth, final int scaledPreviewHeight, final int prevFormat, final int faceDetectionOrientation, final int faceDetectionDegrees, final int frameId, final long frameTime) {

        // Runs on the detector thread, so the buffers are read when the task runs, not when it is
        // posted.
        faceDetectorHandler.post(new Runnable() {
            @Override
            public void run() {
                if (detector.isOperational()) {
                    // The timestamp is converted from nanoseconds to milliseconds: 33,000,000 ns
                    // becomes 33 ms.
                    faces = detector.detect(frameBuilder.setImageData(scaledPreviewBuffer, scaledPreviewWidth, scaledPreviewHeight, prevFormat).setRotation(faceDetectionOrientation).setId(frameId).setTimestampMillis(frameTime / 1000000).build());
                    detectionDegrees = faceDetectionDegrees;

                    updateCachedDetections(faces,scalingConstant,scaledPreviewWidth,scaledPreviewHeight);

                    // loop through all detected faces
                    if (faces != null) {
                        for (int i = 0; i < faces.size(); i++) {
                            List<Landmark> landmarks = faces.valueAt(i).getLandmarks();
                            for (int m = 0; m < landmarks.size(); m++) {
                                Landmark landmark = landmarks.get(m);
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Keeps one CachedFace per tracking id. Ids seen again are updated, new ids are appended, and
     * ids absent from this frame are removed; an empty result clears the whole cache. Example:
     * with cache {1,2} and detection {2,3}, id 2 is updated, id 3 is appended, and id 1 is removed
     * because nothing updated it.
     */
    private void updateCachedDetections(SparseArray<Face> faces, int scalingConstant, int scaledPreviewWidth, int scaledPreviewHeight) {

        // mark all cached faces as non updated
        for (int m = 0; m < cachedFaces.size(); m++) {
            cachedFaces.valueAt(m).markNonUpdated();
        }

        // check if detected face is already in cachedFaces or is new
        if (faces != null && faces.size() != 0) {
            for (int m = 0; m < faces.size(); m++) {
                Face detectedFace = faces.valueAt(m);
                CachedFace oldCachedFace = cachedFaces.get(detectedFace.getId());
                if (oldCachedFace != null) {
                    oldCachedFace.update(detectedFace, scalingConstant);
                }
                else {
                    addCachedFace(detectedFace, scalingConstant, scaledPreviewWidth, scaledPreviewHeight);
                }
            }
        } else {
            cachedFaces.clear();
        }
        // remove all non updated faces
        for (int m = cachedFaces.size() - 1; m >= 0; m--) {
            if ( ! cachedFaces.valueAt(m).wasUpdated() ) {
                cachedFaces.removeAt(m);
            }
        }

    }

    void addCachedFace(Face detectedFace, int scalingConstant, int scaledPreviewWidth, int scaledPreviewHeight) {
        cachedFaces.append(detectedFace.getId(), new CachedFace(detectedFace, scalingConstant, scaledPreviewWidth, scaledPreviewHeight));
    }

    /**
     * Posted behind any pending detections. On the detector thread it frees the native detector
     * and then calls quitSafely, which lets already-due messages run before the looper stops.
     */
    void release() {
        faceDetectorHandler.post(new Runnable() {
            @Override
            public void run() {
                if (detector != null) {
                    detector.release();
                    detector = null;
                }
                quitSafely();
                Log.d(TAG, "Detector released and quitSafely called");
            }
        });
    }

    /**
     * Returns the live static cache rather than a copy; it is changed on the detector thread.
     */
    static SparseArray<CachedFace> getCachedFaces() {
        return cachedFaces;
    }
}
