/*
 * Stores coupon lists by type in memory and pushes each new list to the registered listeners.
 * Coupons and listeners each lock on their own collection.
 */
package com.jalnoren.plugin.membercenter.manager

import com.ralbetec.android.account.base.bean.DiscountCouponResultBean

/**
 * 会员中心的优惠券：按类型保存账号下发的优惠券，更新时通知列表页面
 */
object CouponManager {

    interface CouponUpdateListener {
        fun onCouponsUpdated(coupons: List<@JvmSuppressWildcards DiscountCouponResultBean>)
    }

    private val coupons = HashMap<Int, List<DiscountCouponResultBean>>()
    private val listeners = ArrayList<CouponUpdateListener>()

    fun addCouponListener(listener: CouponUpdateListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    fun removeCouponListener(listener: CouponUpdateListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /** 某类型的优惠券，没有时为空列表 */
    fun getCoupons(type: Int): List<DiscountCouponResultBean> {
        synchronized(coupons) {
            return coupons[type] ?: emptyList()
        }
    }

    /** 账号下发某类型的优惠券 */
    fun setCoupons(type: Int, list: List<DiscountCouponResultBean>) {
        synchronized(coupons) {
            // Stores a copy, so later changes to the caller's list do not alter what getCoupons
            // returns.
            coupons[type] = ArrayList(list)
        }
        // Listeners run on a snapshot outside both locks, so a listener may register or unregister
        // during the callback. Each listener gets the caller's list, with no type.
        val copy = synchronized(listeners) { ArrayList(listeners) }
        for (listener in copy) {
            listener.onCouponsUpdated(list)
        }
    }
}
