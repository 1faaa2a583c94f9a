package com.drabelia.videofaceblender;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Ring of encoded chunks for one track, with each chunk's info. Chunks are stored in a byte ring
 * and taken out oldest first. A chunk that does not fit at the end of the ring starts at 0,
 * leaving the end unused until the tail passes it.
 */
public class MuxerCircularBuffer {

    // Used when the format carries no bit rate: 2 Mbit/s
    private static final int DEFAULT_BIT_RATE = 2000000;
    // One chunk slot per 10 ms of data
    private static final int MS_PER_CHUNK_SLOT = 10;
    // Growth stops at 8 times the initial byte size (three doublings)
    private static final int MAX_GROWTH = 8;

    // Held by add and removeTail
    final Object mCircularBufferFence = new Object();
    // Held by increaseSize and getTailChunk
    final Object mCircularBufferChangeSizeFence = new Object();
    boolean mCanIncreaseBuffer = true;

    private byte[] mData;
    private final int mMaxBytes;

    // Per chunk slot: where its bytes start, and its info
    private int[] mChunkOffset;
    private int[] mChunkSize;
    private int[] mChunkFlags;
    private long[] mChunkPresentationTimeUs;

    // Slot of the oldest chunk, number of stored chunks, and where the next chunk's bytes go
    private int mTail = 0;
    private int mCount = 0;
    private int mWritePos = 0;

    public MuxerCircularBuffer(MediaFormat format, int durationMs) {
        int bitRate = format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : DEFAULT_BIT_RATE;
        // bits/s / 8 * ms / 1000, e.g. 2 Mbit/s for 4000 ms gives 1,000,000 bytes
        int bytes = (int) ((long) bitRate / 8 * durationMs / 1000);
        mData = new byte[bytes];
        mMaxBytes = bytes * MAX_GROWTH;
        allocateSlots(durationMs / MS_PER_CHUNK_SLOT);
    }

    private void allocateSlots(int slots) {
        mChunkOffset = new int[slots];
        mChunkSize = new int[slots];
        mChunkFlags = new int[slots];
        mChunkPresentationTimeUs = new long[slots];
    }

    /**
     * Copies info.size bytes from buffer at info.offset, with the info. Returns the chunk's slot
     * index, or -1 when there are no free slot or bytes for it.
     */
    public int add(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        int slots = mChunkOffset.length;
        if (mCount == slots) {
            return -1;
        }

        int size = info.size;
        int start;
        if (mCount == 0) {
            start = 0;
            if (size > mData.length) {
                return -1;
            }
        } else {
            int tailPos = mChunkOffset[mTail];
            if (mWritePos > tailPos) {
                // Free space is from mWritePos to the end, then from 0 to the tail
                if (mWritePos + size <= mData.length) {
                    start = mWritePos;
                } else if (size <= tailPos) {
                    start = 0;
                } else {
                    return -1;
                }
            } else {
                // Wrapped: free space is from mWritePos to the tail
                if (mWritePos + size <= tailPos) {
                    start = mWritePos;
                } else {
                    return -1;
                }
            }
        }

        // A duplicate, so the caller's position and limit stay as they were
        ByteBuffer src = buffer.duplicate();
        src.limit(info.offset + size);
        src.position(info.offset);
        src.get(mData, start, size);

        int index = (mTail + mCount) % slots;
        mChunkOffset[index] = start;
        mChunkSize[index] = size;
        mChunkFlags[index] = info.flags;
        mChunkPresentationTimeUs[index] = info.presentationTimeUs;
        mCount++;
        mWritePos = start + size;
        return index;
    }

    /**
     * Doubles the byte size and the chunk slots, keeping the stored chunks in order. Returns
     * whether it may grow again.
     */
    public boolean increaseSize() {
        if (mData.length >= mMaxBytes) {
            return false;
        }
        byte[] newData = new byte[mData.length * 2];
        int slots = mChunkOffset.length;
        int[] oldOffset = mChunkOffset;
        int[] oldSize = mChunkSize;
        int[] oldFlags = mChunkFlags;
        long[] oldPresentationTimeUs = mChunkPresentationTimeUs;
        allocateSlots(slots * 2);

        // Chunks are packed from 0 in the new ring, oldest in slot 0. The old array is left as
        // it was, so a chunk view handed out by getTailChunk stays valid.
        int pos = 0;
        for (int i = 0; i < mCount; i++) {
            int old = (mTail + i) % slots;
            System.arraycopy(mData, oldOffset[old], newData, pos, oldSize[old]);
            mChunkOffset[i] = pos;
            mChunkSize[i] = oldSize[old];
            mChunkFlags[i] = oldFlags[old];
            mChunkPresentationTimeUs[i] = oldPresentationTimeUs[old];
            pos += oldSize[old];
        }
        mData = newData;
        mTail = 0;
        mWritePos = pos;
        return mData.length < mMaxBytes;
    }

    /**
     * Returns the oldest chunk's bytes (position 0, limit its size) and fills info with offset 0
     * and its size, flags and presentation time. Returns null when empty.
     */
    public ByteBuffer getTailChunk(MediaCodec.BufferInfo info) {
        if (mCount == 0) {
            return null;
        }
        info.set(0, mChunkSize[mTail], mChunkPresentationTimeUs[mTail], mChunkFlags[mTail]);
        return ByteBuffer.wrap(mData, mChunkOffset[mTail], mChunkSize[mTail]).slice();
    }

    /**
     * Drops the oldest chunk.
     */
    public void removeTail() {
        if (mCount == 0) {
            return;
        }
        mTail = (mTail + 1) % mChunkOffset.length;
        mCount--;
    }
}
