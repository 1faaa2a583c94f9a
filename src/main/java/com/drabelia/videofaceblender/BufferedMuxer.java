package com.drabelia.videofaceblender;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Runs a MediaMuxer on its own HandlerThread. Samples are copied into a per-track circular buffer
 * on the caller's thread. They are written to the muxer later, on this thread, in the order they
 * were posted.
 */
public class BufferedMuxer extends HandlerThread {

    private static final String TAG = BufferedMuxer.class.getSimpleName();
    private static final boolean VERBOSE = false;

    volatile MediaMuxer muxer;
    volatile Handler bufferMuxerHandler;

    SparseArray<MuxerCircularBuffer> trackToBufferMapper = new SparseArray<>();

    MediaCodec.BufferInfo bufferInfoFromCircularBuffer = new MediaCodec.BufferInfo();
    ByteBuffer dataFromCircularBuffer;

    Activity act;
    String outputFile;
    int rotation;
    int format;
    boolean stopped;

    public BufferedMuxer(final Activity act, String outputFile, int format) throws IOException {
        super("BufferedMuxerThread");
        this.act = act;
        this.outputFile = outputFile;
        this.format = format;
        muxer = new MediaMuxer(outputFile, format);

        Log.d(TAG, "BufferedMuxer constructor");
        // The thread starts here, so getLooper() in waitUntilReady() only waits for the looper to
        // be prepared.
        start();
    }

    /**
     * Blocks until handler thread has started
     */
    public void waitUntilReady() {
        // Must run before writeSampleData, startMuxer, stopMuxer or releaseMuxer, because they all
        // post to this handler.
        bufferMuxerHandler = new Handler(getLooper());
    }

    public void setOrientationHint(int rotation) {
        muxer.setOrientationHint(rotation);
    }

    /**
     * Writes an encoded sample into the muxer.
     * <p/>
     * The application needs to make sure that the samples are written into
     * the right tracks. Also, it needs to make sure the samples for each track
     * are written in chronological order (e.g. in the order they are provided
     * by the encoder.)
     *
     * @param trackIndex The track index for this sample.
     * @param byteBuf    The encoded sample.
     * @param bufferInfo The buffer information related to this sample.
     */
    public void writeSampleData(final int trackIndex, ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {

        // The track must first be registered through addTrack with this muxer index. Otherwise get
        // returns null and the synchronized block throws.
        final MuxerCircularBuffer circBuf = trackToBufferMapper.get(trackIndex);

        synchronized (circBuf.mCircularBufferFence) {
            int i = -1;

            // add returns -1 while the buffer is full. The buffer is grown while growth is
            // allowed. Once growth fails, the caller waits until a posted write removes the tail
            // and notifies.
            while (i == -1) {

                i = circBuf.add(byteBuf, bufferInfo);
                if (i == -1) {
                    if (circBuf.mCanIncreaseBuffer) {
                        // Resizing holds the same fence as getTailChunk, so the buffer is not
                        // resized while the muxer thread reads from it.
                        synchronized (circBuf.mCircularBufferChangeSizeFence) {
                            circBuf.mCanIncreaseBuffer = circBuf.increaseSize();
                            Log.d(TAG, "BufferedMuxer buffer too small, trying to increase size");
                        }
                        if (trackToBufferMapper.get(trackIndex).mCanIncreaseBuffer) {
                            continue;
                        }
                    }
                    Log.d(TAG, "BufferedMuxer blocked until free space is made for track index: " + trackIndex + " before adding package with ts: " + bufferInfo.presentationTimeUs);
                    // Wait until run() has removed the tail
                    try {
                        circBuf.mCircularBufferFence.wait();
                    } catch (InterruptedException e) {
                        // Ignored, the add is simply retried
                    }
                }
            }
        }

        // One runnable is posted per stored sample, so each run drains exactly one tail chunk,
        // oldest first.
        bufferMuxerHandler.post(new Runnable() {

            @Override
            public void run() {

                synchronized (circBuf.mCircularBufferChangeSizeFence) {
                    // The two shared fields are only touched on the handler thread. Runnables
                    // there run one after another, so one write cannot overwrite another's data
                    // mid-write.
                    dataFromCircularBuffer = circBuf.getTailChunk(bufferInfoFromCircularBuffer);
                }

                muxer.writeSampleData(trackIndex, dataFromCircularBuffer, bufferInfoFromCircularBuffer);
                synchronized (circBuf.mCircularBufferFence) {

                    // The tail is removed only after muxer.writeSampleData returns, so the chunk
                    // stays in place while the muxer reads it.
                    circBuf.removeTail();
                    // Notify calling thread, possibly blocking on add
                    circBuf.mCircularBufferFence.notifyAll();
                }
            }


        });
    }

    /**
     * Adds a track with the specified format.
     * Be sure to mutex the format before calling this function.
     * It is not safe to call this function multiple times from
     * separate threads.
     *
     * @param mediaFormat The media format for the track.
     * @return The track index for this newly added track.
     */

    int addTrack(MediaFormat mediaFormat, MediaFormat bufferMediaFormat) {
        int trackIndex = muxer.addTrack(mediaFormat);
        // The buffer is keyed by the index the muxer returned, which is the index writeSampleData
        // must be called with.
        trackToBufferMapper.append(trackIndex, new MuxerCircularBuffer(bufferMediaFormat, 4000));

        return trackIndex;
    }

    void startMuxer() {
        // Posted like the writes, so it runs before any sample posted after this call.
        bufferMuxerHandler.post(new Runnable() {

            @Override
            public void run() {
                muxer.start();
            }
        });
    }

    void stopMuxer() {
        bufferMuxerHandler.post(new Runnable() {

            @Override
            public void run() {

                try {
                    // A failing stop is only logged, so the later release runnable still runs,
                    // but then the unfinished file is not added to the gallery, and recordingDone gets null.
                    muxer.stop();
                    stopped = true;
                } catch (Exception e) {
                    Log.e(TAG, "Error while stopping muxer", e);
                }
            }
        });
    }

    void releaseMuxer() {
        bufferMuxerHandler.post(new Runnable() {

            @Override
            public void run() {

                try {
                    muxer.release();
                } catch (Exception e) {
                    Log.e(TAG, "Error while releasing muxer", e);
                }
                if (stopped) ((PlatformAPI) act).galleryAddItem(outputFile);
                ((PlatformAPI) act).recordingDone(stopped ? outputFile : null);
                // After quitting, later posts are not delivered, so nothing can be written or
                // released after this.
                quitSafely();
                Log.d(TAG, "Muxer released and quitSafely called");
            }
        });
    }
}
