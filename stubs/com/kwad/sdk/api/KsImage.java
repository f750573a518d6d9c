/*
 * Stand-in for the KS (Kuaishou) ad SDK (an ad service; not served by any reachable registry).
 */
package com.kwad.sdk.api;

public interface KsImage {
    boolean isValid();

    String getImageUrl();

    int getWidth();

    int getHeight();
}
