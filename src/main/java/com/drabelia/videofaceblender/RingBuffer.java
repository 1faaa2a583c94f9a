/*
 * Fixed-capacity circular FIFO of 16-bit samples; getStoredSize, read, write and clear are
 * synchronized on the instance. read and write each copy in at most two chunks: one up to the
 * array end and one from index 0. write never blocks. When it overruns unread data, readPointer
 * jumps to writePointer so only the newest capacity samples stay readable, and running totals
 * record samples written, read and dropped.
 */
package com.drabelia.videofaceblender;

import android.util.Log;

public class RingBuffer {
    private static final boolean VERBOSE = false;
    private static final String TAG = "RingBuffer";

    short[] array;
    int capacity;
    /**
     * Equal read and write pointers mean either empty or full; storedSize tells the two apart.
     */
    int readPointer;
    int writePointer;
    int storedSize;

    /**
     * Counts since construction or the last clear, reported by debugStats.
     */
    int writeTotal;
    int readTotal;
    int dropoutTotal;

    long debugStartTime;

    public RingBuffer(int capacity) {
        array = new short[capacity];
        this.capacity = capacity;
        readPointer = 0;
        writePointer = 0;
        storedSize = 0;
        debugStartTime = System.nanoTime();
    }

    public synchronized int getStoredSize() {
        return storedSize;
    }

    /**
     * Copies up to size samples into target from index 0 and returns the count, or 0 when empty.
     * Example: capacity 8, readPointer 6, writePointer 3, 5 stored, size 4 copies indices 6-7,
     * wraps to 0, copies min(2, 3) = 2 more and ends at readPointer 2.
     */
    public synchronized int read(short[] target, int size) {

        int firstReadSize = 0;
        int secondReadSize = 0;

        if (storedSize == 0) {
            return 0;
        }

        // Unread data is contiguous only when readPointer is behind writePointer; a full buffer
        // with equal pointers takes the else branch.
        if (readPointer < writePointer) {
            int readableSize = writePointer-readPointer;
            firstReadSize = Math.min(readableSize,size);
            System.arraycopy(array,readPointer,target,0,firstReadSize);
            readPointer += firstReadSize;
        }
        else {
            int firstAvailableSize = capacity - readPointer;
            firstReadSize = Math.min(size,firstAvailableSize);
            System.arraycopy(array,readPointer,target,0,firstReadSize);
            readPointer += firstReadSize;
            readPointer = readPointer%capacity;

            // wrap around and read the rest from the start of the array
            if (firstReadSize < size) {
                int secondRequiredSize = size - firstReadSize;
                secondReadSize = Math.min(secondRequiredSize,writePointer-readPointer);
                System.arraycopy(array,0,target,firstReadSize,secondReadSize);
                readPointer += secondReadSize;
                if (readPointer > writePointer){
                    Log.d(TAG, "RingBuffer Error: two chunk read - readPointer must stay smaller or equal to writePointer" );
                }
            }
        }

        storedSize -= (firstReadSize + secondReadSize);
        readTotal += firstReadSize + secondReadSize;

        return (firstReadSize + secondReadSize);
    }


    /**
     * Copies size samples from input index 0, wrapping at the array end, and returns the count.
     * Example: capacity 8, writePointer 6, size 4 puts two samples at 6-7 and two at 0-1, leaving
     * writePointer 2.
     */
    public synchronized int write(short[] input, int size) {

        int firstWriteSize = 0;
        int secondWriteSize = 0;

        firstWriteSize = Math.min(size,capacity-writePointer);

        System.arraycopy(input,0,array,writePointer,firstWriteSize);

        writePointer += firstWriteSize;
        writePointer = writePointer%capacity;

        if (firstWriteSize < size) {
            int secondRequiredSize = size - firstWriteSize;
            secondWriteSize = Math.min(secondRequiredSize,capacity);
            System.arraycopy(input,firstWriteSize,array,0,secondWriteSize);
            writePointer += secondWriteSize;
            writePointer = writePointer%capacity;
        }

        storedSize += (firstWriteSize + secondWriteSize);

        // overflow: drop the oldest data
        if (storedSize > capacity) {
            // Example: 6 stored plus 4 written gives 10, so 2 are counted as dropped and the 8
            // newest samples become readable starting at writePointer.
            dropoutTotal += (storedSize-capacity);
            readPointer = writePointer;
            storedSize = capacity;
        }

        writeTotal += firstWriteSize + secondWriteSize;
        return (firstWriteSize + secondWriteSize);
    }

    public synchronized void clear() {
        // Pointers and counters are reset but array contents are left, since they cannot be read
        // once storedSize is 0.
        readPointer = 0;
        writePointer = 0;
        storedSize = 0;
        writeTotal = 0;
        readTotal = 0;
        dropoutTotal = 0;
        debugStartTime = System.nanoTime();
    }

    public String debugStats() {
        // Elapsed nanoseconds divided by 1e9 give seconds since construction or the last clear.
        double time = (double) (System.nanoTime() - debugStartTime);
        return "time: " + time/1000000000 +
                ", writeTotal: " + writeTotal +
                ", readTotal:" + readTotal +
                ", dropoutTotal: " + dropoutTotal +
                ", readPointer: " + readPointer +
                ", writePointer: " + writePointer +
                ", storedSize: " + storedSize +
                ", capacity: " + capacity;
    }
}
