/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer; not served by any reachable registry): the
 * listener an SVGAImageView reports its playback to.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
