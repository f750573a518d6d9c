/*
 * Stand-in for the KS (Kuaishou) ad SDK (an ad service; not served by any reachable registry).
 */
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    final boolean soundEnable;
    final boolean dataFlowAutoStart;

    private KsAdVideoPlayConfig(boolean soundEnable, boolean dataFlowAutoStart) {
        this.soundEnable = soundEnable;
        this.dataFlowAutoStart = dataFlowAutoStart;
    }

    public static class Builder {
        private boolean soundEnable = true;
        private boolean dataFlowAutoStart;

        public Builder() {
        }

        public Builder videoSoundEnable(boolean enable) {
            this.soundEnable = enable;
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            this.dataFlowAutoStart = autoStart;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig(soundEnable, dataFlowAutoStart);
        }
    }
}
