package com.ralbetec.android.account.base.bean;

/**
 * A discount coupon of the member account, as the coupon list shows it.
 */
public class DiscountCouponResultBean {
}
