package com.ralbetec.jalnoren.core.image.strategy;

/**
 * How one image is loaded: as a GIF or a still image, and what the disk cache keeps.
 */
public class ImageLoadConfig {
    private final boolean asGif;
    private final DiskCache diskCacheStrategy;

    /** What the disk cache keeps; null leaves it to the loader. */
    public enum DiskCache {
        /** the original data */
        SOURCE
    }

    private ImageLoadConfig(Builder builder) {
        this.asGif = builder.asGif;
        this.diskCacheStrategy = builder.diskCacheStrategy;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public DiskCache getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public static class Builder {
        private boolean asGif;
        private DiskCache diskCacheStrategy;

        public Builder setAsGif(boolean asGif) {
            this.asGif = asGif;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
