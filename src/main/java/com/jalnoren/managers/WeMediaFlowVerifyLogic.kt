/*
 * In-memory flag object: isShowFlowVerify() stays true until flowVerifySucceed() is called once.
 */
package com.jalnoren.managers

/**
 * 使用流量下载自媒体应用前的家长验证：本次运行中验证通过一次后不再验证
 */
object WeMediaFlowVerifyLogic {
    /**
     * Volatile, so a success recorded on one thread is seen by checks on other threads.
     */
    @Volatile
    private var verified = false

    fun isShowFlowVerify(): Boolean = !verified

    fun flowVerifySucceed() {
        verified = true
    }
}
