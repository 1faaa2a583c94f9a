/*
 * Exercises the two buffers recording relies on. MuxerCircularBuffer stores encoded chunks along
 * with their BufferInfo, and its starting size comes from the format's bit rate and a duration.
 * RingBuffer holds shorts and, when a write overflows, overwrites its oldest samples. The chunk
 * test fills, drains, wraps and grows its buffer; the ring test reads across the wrap and checks
 * what overflow keeps.
 */
package com.drabelia.videofaceblender;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The buffers that recording rests on: the muxer's per-track chunk buffer and the sound ring.
 */
@RunWith(RobolectricTestRunner.class)
public class MuxerBuffersTest {

    /**
     * The offset is always 0; size, time and flags are what the tests vary.
     */
    static MediaCodec.BufferInfo info(int size, long timeUs, int flags) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, size, timeUs, flags);
        return info;
    }

    static byte[] tail(MuxerCircularBuffer buffer, MediaCodec.BufferInfo info) {
        // getTailChunk fills the given info and returns a buffer whose remaining bytes are exactly
        // the oldest chunk.
        ByteBuffer chunk = buffer.getTailChunk(info);
        byte[] bytes = new byte[chunk.remaining()];
        chunk.get(bytes);
        return bytes;
    }

    @Test
    public void chunkBufferFillsGrowsAndKeepsOrderAcrossTheWrap() {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        // 8000 bit/s for 1000 ms: 1000 bytes
        format.setInteger(MediaFormat.KEY_BIT_RATE, 8000);
        MuxerCircularBuffer buffer = new MuxerCircularBuffer(format, 1000);
        byte[] chunk = new byte[300];
        int added = 0;
        // add returns -1 when a chunk does not fit. Three 300-byte chunks take 900 of the 1000
        // bytes, and a fourth would need 1200. The index i is used as the fill byte, the time (i ×
        // 10) and the flags.
        for (byte i = 0; buffer.add(ByteBuffer.wrap(fill(chunk, i)), info(300, i * 10, i)) != -1; i++) {
            added++;
        }
        assertEquals(3, added);

        // The oldest leaves first, with its own info; the next chunk wraps to the start
        MediaCodec.BufferInfo out = new MediaCodec.BufferInfo();
        assertArrayEquals(fill(new byte[300], (byte) 0), tail(buffer, out));
        buffer.removeTail();
        // Removing the oldest chunk frees its 300 bytes, so the next chunk fits by wrapping to the
        // start.
        assertTrue(buffer.add(ByteBuffer.wrap(fill(chunk, (byte) 3)), info(300, 30, 3)) != -1);
        for (byte i = 1; i <= 3; i++) {
            assertArrayEquals(fill(new byte[300], i), tail(buffer, out));
            assertEquals(300, out.size);
            assertEquals(i * 10, out.presentationTimeUs);
            assertEquals(i, out.flags);
            buffer.removeTail();
        }

        // Growth is allowed a bounded number of times and keeps what is stored
        buffer.add(ByteBuffer.wrap(fill(chunk, (byte) 7)), info(300, 70, 0));
        int growths = 1;
        // increaseSize returns false once the growth limit is reached, and stays false after that;
        // the stored chunk survives every growth.
        while (buffer.increaseSize()) {
            growths++;
        }
        assertTrue(growths > 1 && growths < 10);
        assertFalse(buffer.increaseSize());
        assertArrayEquals(fill(new byte[300], (byte) 7), tail(buffer, out));
    }

    static byte[] fill(byte[] bytes, byte value) {
        java.util.Arrays.fill(bytes, value);
        return bytes;
    }

    @Test
    public void ringReadsAcrossTheWrapAndDropsTheOldestOnOverflow() {
        RingBuffer ring = new RingBuffer(8);
        short[] out = new short[8];
        ring.write(new short[] {1, 2, 3, 4, 5, 6}, 6);
        // Reading 4 of the 6 leaves 5 and 6; the next write of 4 runs past the end of the 8 slots
        // and wraps.
        assertEquals(4, ring.read(out, 4));
        ring.write(new short[] {7, 8, 9, 10}, 4);
        // Asking for 8 returns only the 6 actually stored, in write order across the wrap.
        assertEquals(6, ring.read(out, 8));
        assertArrayEquals(new short[] {5, 6, 7, 8, 9, 10}, java.util.Arrays.copyOf(out, 6));

        ring.write(new short[] {1, 2, 3, 4, 5, 6}, 6);
        ring.write(new short[] {7, 8, 9, 10}, 4);
        // Ten samples into 8 slots: the two oldest (1 and 2) are overwritten, and the count stays
        // at capacity.
        assertEquals(8, ring.getStoredSize());
        assertEquals(8, ring.read(out, 8));
        assertArrayEquals(new short[] {3, 4, 5, 6, 7, 8, 9, 10}, out);
    }
}
