/*
 * Stand-in for the KS (Kuaishou) ad SDK (an ad service; not served by any reachable registry).
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    final boolean soundEnable;
    final boolean landscape;

    private KsVideoPlayConfig(boolean soundEnable, boolean landscape) {
        this.soundEnable = soundEnable;
        this.landscape = landscape;
    }

    public static class Builder {
        private boolean soundEnable = true;
        private boolean landscape;

        public Builder() {
        }

        public Builder videoSoundEnable(boolean enable) {
            this.soundEnable = enable;
            return this;
        }

        public Builder showLandscape(boolean landscape) {
            this.landscape = landscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(soundEnable, landscape);
        }
    }
}
