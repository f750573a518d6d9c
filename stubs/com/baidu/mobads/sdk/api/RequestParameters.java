/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 */
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    final int downloadAppConfirmPolicy;

    private RequestParameters(int policy) {
        this.downloadAppConfirmPolicy = policy;
    }

    public static class Builder {
        private int policy;

        public Builder() {
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            this.policy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(policy);
        }
    }
}
