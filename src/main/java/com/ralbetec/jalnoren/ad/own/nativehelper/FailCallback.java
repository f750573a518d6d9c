/*
 * Runnable posted to the UI thread when the built bean lacks required elements; it reports
 * nativeElementNotMeet through the helper, with the collected element list turned into the error
 * message.
 */
package com.ralbetec.jalnoren.ad.own.nativehelper;

import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.internal.util.StringUtil;

import java.util.List;

public class FailCallback implements Runnable {
    final OwnLoadTask task;
    final List elements;

    FailCallback(OwnLoadTask task, List elements) {
        this.task = task;
        this.elements = elements;
    }

    @Override
    public void run() {
        task.helper.callbackRequestFail(task.nativeParam, task.listener, CoreErrorCode.nativeElementNotMeet, CoreErrorCode.getErrorMessage(CoreErrorCode.nativeElementNotMeet, StringUtil.objectToString(elements)));
    }
}
