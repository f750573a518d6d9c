/*
 * Stand-in for SVGAPlayer (not served by any reachable registry): a parsed animation. The stand-in draws
 * nothing; it keeps the asset's bytes and a frame count and rate, which give the play time of one loop.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;
    private final int frames;
    private final int fps;
    private boolean antiAlias = true;

    public SVGAVideoEntity(byte[] data, int frames, int fps) {
        this.data = data;
        this.frames = frames;
        this.fps = fps;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public int getFrames() {
        return frames;
    }

    public int getFPS() {
        return fps;
    }
}
