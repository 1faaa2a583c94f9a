/*
 * Connects the camera preview, the frame renderer and Android's media encoders. startPreview
 * builds an FBOOutputSurface whose SurfaceTexture receives camera frames, and each frame
 * notification queues a drawFrame on libGDX's GL thread. startRecording, which needs startPreview
 * first, creates an H.264 encoder fed through an EGL window surface on the GL context, an AAC
 * encoder fed from the microphone, and three threads that drain video, capture audio and drain
 * audio. drawFrame copies discFBO into the encoder surface while recording, then sets
 * MainActivity's draw-done flag under its lock, which the video drain thread waits on. Tracks
 * reach BufferedMuxer only once both encoders have reported their output formats.
 */
package com.drabelia.videofaceblender;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.drabelia.spritefx.FxComponentManager;
import com.drabelia.spritefx.FxFactory;
import com.drabelia.spritefx.SpriteFxBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Runs the camera preview through FBOOutputSurface on libGDX's GL thread, and records what it
 * draws into the shown frame buffer, with the microphone's sound, as an MP4 through BufferedMuxer.
 */
public class MorphEncoder implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = MorphEncoder.class.getSimpleName();
    private static final String VIDEO_MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String AUDIO_MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * A hint for the encoder only; frame times come from the camera timestamps in encodeFrame.
     */
    private static final int FRAME_RATE = 30;
    /**
     * Also fixes the audio timestamps: 1024 samples advance the time by 1024 * 1000000 / 44100 =
     * 23219 microseconds.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int AUDIO_BIT_RATE = 128000;
    /**
     * Ten milliseconds per dequeue call, so the loops recheck their stop conditions regularly.
     */
    private static final int TIMEOUT_US = 10000;
    /**
     * The EGL_RECORDABLE_ANDROID attribute, asking for a config whose surfaces can feed an
     * encoder's input surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    MainActivity act;
    PreviewCamera prevCamera;
    FBOOutputSurface outputSurface;
    FrameBuffer discFBO;
    int videoWidth;
    int videoHeight;
    int bitrate;
    /**
     * Lets at most one drawFrame wait in the GL queue, however many frames arrive meanwhile.
     */
    volatile boolean framePending;

    /**
     * Read by the GL thread and all three recording threads; stopRecording clears it to end both
     * streams.
     */
    volatile boolean recording;
    BufferedMuxer muxer;
    String outputPath;
    MediaCodec videoEncoder;
    MediaCodec audioEncoder;
    // The configured formats size the muxer's buffers; the output formats make its tracks
    MediaFormat videoFormat;
    MediaFormat audioFormat;
    MediaFormat videoOutputFormat;
    MediaFormat audioOutputFormat;
    int videoTrack;
    int audioTrack;
    /**
     * Set under muxerStartFence and read without the lock by both drain threads.
     */
    volatile boolean muxerStarted;
    final Object muxerStartFence = new Object();
    Surface encoderInputSurface;
    EGLDisplay eglDisplay;
    EGLContext eglContext;
    EGLSurface eglEncoderSurface;
    SpriteBatch encoderBatch;
    AudioRecord audioRecord;
    RingBuffer audioRingBuffer;
    Thread[] recordingThreads;

    /**
     * Runs on the GL thread. The video size is the size of the frame buffers.
     */
    public void startPreview(MainActivity act, PreviewCamera prevCamera, FrameBuffer memoryFBO, FrameBuffer discFBO, int bitrate, int faceDetectionOrientation, Texture maskTexture, Texture popupTexture, AssetManager assets) {
        this.act = act;
        this.prevCamera = prevCamera;
        this.discFBO = discFBO;
        this.bitrate = bitrate;
        videoWidth = discFBO.getWidth();
        videoHeight = discFBO.getHeight();

        FxFactory.setRenderResolution(videoWidth, videoHeight);
        // The camera frames are turned upright as the face detection turns them: its Frame
        // rotation counts quarter turns
        outputSurface = new FBOOutputSurface(this, null, videoWidth, videoHeight, prevCamera.faceDetectionOrientation * 90, memoryFBO, discFBO, videoWidth > videoHeight, maskTexture, popupTexture, assets);
        // Started only after the output surface exists, so frames have a SurfaceTexture to arrive
        // on.
        prevCamera.startPreview(outputSurface.getSurfaceTexture());

        // Effects chosen before a camera switch or rotation stay on, rebuilt for the new size
        outputSurface.setFxComponentManager(SpriteFxBuilder.getInstance().getCurrentFxMgr(true));
        outputSurface.setFxOverlayComponentManager(SpriteFxBuilder.getInstance().getCurrentFxOverlayMgr(true));
    }

    /**
     * A new camera frame: it is drawn on the GL thread.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The GL thread's drawFrame clears the flag, so a frame that arrives during a draw queues
        // one more.
        if (!framePending) {
            framePending = true;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    drawFrame();
                }
            });
        }
    }

    void drawFrame() {
        // Cleared before drawing, so a frame arriving during this draw is not lost.
        framePending = false;
        // Null after dispose, so a draw still in the queue does nothing.
        if (outputSurface == null) {
            return;
        }
        // The image is latched before drawing; encodeFrame then stamps the encoded frame with this
        // image's timestamp.
        outputSurface.latchImage();
        outputSurface.drawImage(0, 0);
        // Encoded after the draw, so discFBO already holds this frame.
        if (recording) {
            encodeFrame();
        }
        // Signalled whether or not recording, waking a video drain thread that may be waiting.
        Object drawSync = act.getOpenGLDrawSync();
        synchronized (drawSync) {
            act.setOpenGLDrawDone(true);
            drawSync.notifyAll();
        }
    }

    void reloadEffectShader() {
        if (outputSurface != null) {
            outputSurface.reloadEffectShader();
        }
    }

    void setFxComponentManager(FxComponentManager fxComponentManager) {
        if (outputSurface != null) {
            outputSurface.setFxComponentManager(fxComponentManager);
        }
    }

    void setFxOverlayComponentManager(FxComponentManager fxComponentManager) {
        if (outputSurface != null) {
            outputSurface.setFxOverlayComponentManager(fxComponentManager);
        }
    }

    /**
     * Writes the shown frame as a JPEG; a failure surfaces as IOException.
     */
    void saveFrame(String filename) throws IOException {
        try {
            outputSurface.saveFrame(act, filename);
        } catch (UncheckedIOException e) {
            // The IOException wrapped by FBOTextureRender.saveFrame is rethrown as itself.
            throw e.getCause();
        }
    }

    /**
     * Runs on the GL thread, whose EGL context the encoder's input surface shares.
     */
    void startRecording(String path) throws IOException {
        outputPath = path;
        // Cleared so a new recording does not reuse the formats or started state of the last one.
        muxerStarted = false;
        videoOutputFormat = null;
        audioOutputFormat = null;
        muxer = new BufferedMuxer(act, path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        muxer.waitUntilReady();
        // Stored in the MP4 as rotation metadata; the pixels themselves are not turned.
        muxer.setOrientationHint(prevCamera.getCameraPreviewRotation());

        videoFormat = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, videoWidth, videoHeight);
        // Surface colour format: input arrives through createInputSurface, not through input
        // buffers.
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // One key frame per second.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        videoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME_TYPE);
        videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // Android requires the input surface to be created after configure and before start.
        encoderInputSurface = videoEncoder.createInputSurface();
        videoEncoder.start();
        // Must run on the GL thread while libGDX's context is current.
        eglSetup();

        audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE, SAMPLE_RATE, 1);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
        audioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
        audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        audioEncoder.start();

        // At least 8192 bytes, about 4096 mono 16-bit samples or 93 ms at 44.1 kHz.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 8192);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // One second of sound
        audioRingBuffer = new RingBuffer(SAMPLE_RATE);
        audioRecord.startRecording();
        // Set only after the EGL surface exists, so the GL thread's encodeFrame never runs without
        // it, and before the threads start, so their loops do not end at once.
        recording = true;

        recordingThreads = new Thread[] {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        drainEncoder(videoEncoder, true);
                    }
                }, "VideoDrainThread"),
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        captureAudio();
                    }
                }, "AudioCaptureThread"),
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        drainEncoder(audioEncoder, false);
                    }
                }, "AudioDrainThread")
        };
        for (Thread thread : recordingThreads) {
            thread.start();
        }
    }

    /**
     * The encoder's input surface as an EGL window surface of the current (libGDX's) context.
     */
    private void eglSetup() {
        // Reuses libGDX's display and context, so discFBO's texture can be drawn while the encoder
        // surface is current.
        eglDisplay = EGL14.eglGetCurrentDisplay();
        eglContext = EGL14.eglGetCurrentContext();
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            throw new RuntimeException("unable to find a recordable EGL config");
        }
        // Turns the encoder's input Surface into an EGL draw target.
        eglEncoderSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], encoderInputSurface, new int[] {EGL14.EGL_NONE}, 0);
        if (eglEncoderSurface == null || eglEncoderSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed");
        }
        encoderBatch = new SpriteBatch();
        // The projection is in video pixels, so the copy in encodeFrame fills the whole surface.
        encoderBatch.getProjectionMatrix().setToOrtho2D(0, 0, videoWidth, videoHeight);
    }

    /**
     * Draws the shown frame buffer into the encoder's surface, stamped with the camera frame's time.
     */
    private void encodeFrame() {
        // libGDX's surfaces are saved so they can be made current again after the encoder frame.
        EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGL14.eglMakeCurrent(eglDisplay, eglEncoderSurface, eglEncoderSurface, eglContext);
        Gdx.gl.glViewport(0, 0, videoWidth, videoHeight);
        encoderBatch.begin();
        encoderBatch.draw(discFBO.getColorBufferTexture(), 0, 0, videoWidth, videoHeight, 0, 0, 1, 1);
        encoderBatch.end();
        // The camera timestamp is in nanoseconds, the unit eglPresentationTimeANDROID takes.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglEncoderSurface, outputSurface.getSurfaceTexture().getTimestamp());
        // The swap hands the finished frame to the encoder.
        EGL14.eglSwapBuffers(eglDisplay, eglEncoderSurface);
        EGL14.eglMakeCurrent(eglDisplay, drawSurface, readSurface, eglContext);
        // The viewport is reset to the back buffer for libGDX's next draw.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
    }

    /**
     * Microphone to RingBuffer to the AAC encoder, until the recording stops.
     */
    private void captureAudio() {
        // 1024 samples is 2048 bytes per microphone read.
        short[] samples = new short[1024];
        long totalSamples = 0;
        // On the clock of the camera frames' times, so both tracks start together
        long startUs = System.nanoTime() / 1000;
        boolean endOfStream = false;
        while (!endOfStream) {
            // Sampled before the read, so the buffer queued in this pass carries the end-of-stream
            // flag; the loop ends only once that buffer is queued, and a dequeue timeout just
            // retries.
            boolean stopping = !recording;
            int read = audioRecord.read(samples, 0, samples.length);
            if (read > 0) {
                audioRingBuffer.write(samples, read);
            }
            int index = audioEncoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = audioEncoder.getInputBuffer(index);
                input.clear();
                // Limited by the encoder buffer's space in 16-bit samples; count may be 0 when the
                // ring is empty, and an empty buffer is then queued.
                int count = audioRingBuffer.read(samples, Math.min(samples.length, input.remaining() / 2));
                input.order(ByteOrder.nativeOrder()).asShortBuffer().put(samples, 0, count);
                // Times come from samples counted, not the clock: after 44100 samples the time is
                // startUs plus 1,000,000 microseconds. The 1000000L keeps the product in long.
                audioEncoder.queueInputBuffer(index, 0, count * 2, startUs + totalSamples * 1000000L / SAMPLE_RATE,
                        stopping ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                totalSamples += count;
                endOfStream = stopping;
            }
        }
    }

    /**
     * Hands every encoded sample to the muxer until the end of the stream. The video side follows
     * the GL thread's draw-done fence.
     */
    private void drainEncoder(MediaCodec encoder, boolean video) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        Object drawSync = act.getOpenGLDrawSync();
        while (true) {
            // While recording, the video drain waits up to 100 ms for each drawn frame and then
            // clears the flag; once recording stops it no longer waits and drains to end of
            // stream.
            if (video && recording) {
                synchronized (drawSync) {
                    try {
                        if (!act.getOpenGLDrawDone()) {
                            drawSync.wait(100);
                        }
                    } catch (InterruptedException e) {
                        // Drained again at once
                    }
                    act.setOpenGLDrawDone(false);
                }
            }
            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The encoder reports its output format here, and the muxer track needs that
                // format.
                addTrack(video, encoder.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                // The codec config travels in the track's format
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Size 0 keeps this buffer out of the muxer while it is still released below.
                    info.size = 0;
                }
                // Samples before both tracks are known can't be muxed and are dropped
                if (info.size > 0 && muxerStarted) {
                    muxer.writeSampleData(video ? videoTrack : audioTrack, data, info);
                }
                // Released whether written or not, so the encoder can reuse the buffer.
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // For video the flag follows signalEndOfInputStream; for audio it follows
                    // captureAudio's last buffer.
                    return;
                }
            }
        }
    }

    /**
     * Both tracks are added once both output formats are known, then the muxer starts.
     */
    private void addTrack(boolean video, MediaFormat outputFormat) {
        // Both drain threads call this; the lock means that whichever supplies the second format
        // sees both and starts the muxer.
        synchronized (muxerStartFence) {
            if (video) {
                videoOutputFormat = outputFormat;
            } else {
                audioOutputFormat = outputFormat;
            }
            if (videoOutputFormat != null && audioOutputFormat != null) {
                // Video is added first, then audio.
                videoTrack = muxer.addTrack(videoOutputFormat, videoFormat);
                audioTrack = muxer.addTrack(audioOutputFormat, audioFormat);
                muxer.startMuxer();
                muxerStarted = true;
            }
        }
    }

    /**
     * Ends both streams, waits for them to be written, and closes the file; the muxer then
     * reports galleryAddItem and recordingDone.
     */
    void stopRecording() {
        // Without a recording there are no encoders or threads to release.
        if (!recording) {
            return;
        }
        recording = false;
        // A surface-fed encoder is ended by this call; audio ends when captureAudio sees recording
        // false.
        videoEncoder.signalEndOfInputStream();
        // All three threads are joined, so the muxer stops only after the last sample is written.
        for (Thread thread : recordingThreads) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Log.d(TAG, "Interrupted while waiting for " + thread.getName());
            }
        }
        // Stopped and released before the activity is told about the file.
        muxer.stopMuxer();
        muxer.releaseMuxer();
        act.notificationAddVideo(outputPath);

        // The encoders and microphone are released only after the muxer has closed the file.
        videoEncoder.stop();
        videoEncoder.release();
        audioEncoder.stop();
        audioEncoder.release();
        audioRecord.stop();
        audioRecord.release();
        // The EGL surface is destroyed before the Surface underneath it is released.
        EGL14.eglDestroySurface(eglDisplay, eglEncoderSurface);
        encoderInputSurface.release();
        encoderBatch.dispose();
    }

    void dispose() {
        // Stops any recording first, then the camera; a null outputSurface makes any queued
        // drawFrame return without drawing.
        stopRecording();
        prevCamera.stopPreview();
        if (outputSurface != null) {
            outputSurface.release();
            outputSurface = null;
        }
    }
}
