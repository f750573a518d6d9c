package com.ralbetec.jalnoren.ad.core.internal.strategy.base;

/**
 * Show-event listener handed to an ad's show(); each ad type's listener extends it.
 */
public interface BaseAdEventListener {
}
