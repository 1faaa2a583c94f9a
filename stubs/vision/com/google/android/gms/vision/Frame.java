// Stand-in for Google Play services' vision API (com.google.android.gms.vision), which can't be
// had here: the real detector runs inside Google Play services.
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

/**
 * One image handed to a detector: the image data with its size and format, plus the rotation,
 * id and time it was built with.
 */
public class Frame {

    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;

    private final ByteBuffer imageData;
    private final int width;
    private final int height;
    private final int format;
    private final int rotation;
    private final int id;
    private final long timestampMillis;

    private Frame(Builder b) {
        imageData = b.imageData;
        width = b.width;
        height = b.height;
        format = b.format;
        rotation = b.rotation;
        id = b.id;
        timestampMillis = b.timestampMillis;
    }

    /**
     * The image data as given; its first width*height bytes are the luma plane.
     */
    public ByteBuffer getGrayscaleImageData() {
        return imageData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Quarter turns clockwise that bring the image upright.
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Keeps the values set so far; each build() makes a Frame of the current values, so one
     * builder can be reused frame after frame.
     */
    public static class Builder {
        private ByteBuffer imageData;
        private int width;
        private int height;
        private int format;
        private int rotation = ROTATION_0;
        private int id;
        private long timestampMillis;

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            this.imageData = data;
            this.width = width;
            this.height = height;
            this.format = format;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setTimestampMillis(long timestampMillis) {
            this.timestampMillis = timestampMillis;
            return this;
        }

        public Frame build() {
            return new Frame(this);
        }
    }
}
