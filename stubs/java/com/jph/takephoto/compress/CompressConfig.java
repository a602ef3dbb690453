/*
 * A small replacement for com.jph.takephoto.compress.CompressConfig (the TakePhoto library), not
 * the library itself: the limits a picture is compressed to.
 */
package com.jph.takephoto.compress;

import java.io.Serializable;

public class CompressConfig implements Serializable {

    /** Default limits: 100 KB and 1200 pixels on the longer side. */
    private int maxSize = 100 * 1024;
    private int maxPixel = 1200;

    private CompressConfig() {
    }

    /** The largest file size wanted, in bytes. */
    public int getMaxSize() {
        return maxSize;
    }

    /** The largest width or height wanted, in pixels. */
    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {

        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
