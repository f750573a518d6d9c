/*
 * Runs parent verification as a multiplication quiz in an AlertDialog on the current page. The
 * three-argument overload builds a listener that sends the result to the requesting page's
 * onActivityResult by reflection. The four-argument overload owns the quiz, reporting success,
 * failure or cancel to the listener exactly once.
 */
package com.jalnoren.plugins.pao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.listeners.VerifyListener;
import com.jalnoren.utils.BBLogUtil;

import java.lang.reflect.Method;
import java.util.Random;

/**
 * 家长验证：在当前页面弹出一道乘法题，选对为通过，选错或取消为未通过；
 * 没有回调时，如验证页面一样把结果交给发起验证的页面的 onActivityResult(requestCode, 1 为通过)
 */
public class VerifyPao extends BasePao {
    /**
     * One shared generator for all quizzes.
     */
    private static final Random RANDOM = new Random();

    /**
     * This overload is for callers without a listener: the result reaches the page through
     * onActivityResult.
     */
    public static void showVerify(int type, final int requestCode, String from) {
        // The page is captured now, so the result goes back to the page that asked, even if
        // another page is current when the answer comes.
        final Activity page = App.get().getCurAct();
        showVerify(type, requestCode, from, new VerifyListener() {
            @Override
            public void verifySuccessful() {
                // 1 means passed, the code IMagicView.onVerifyResult also uses.
                sendResult(page, requestCode, 1);
            }

            @Override
            public void verifyFailure(boolean isLock) {
                // Failure and cancel both send RESULT_CANCELED, which is 0.
                sendResult(page, requestCode, Activity.RESULT_CANCELED);
            }
        });
    }

    /**
     * Does nothing if there was no current page at request time.
     */
    private static void sendResult(Activity page, int requestCode, int resultCode) {
        if (page == null) {
            return;
        }
        try {
            // onActivityResult is protected on Activity, so it is looked up on Activity.class and
            // made accessible. The subclass override still runs through virtual dispatch.
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            // The Intent argument is null, so receivers must not read data from it.
            onActivityResult.invoke(page, requestCode, resultCode, null);
        } catch (Exception e) {
            // Any reflection or invoke failure is only logged, and the page receives nothing.
            BBLogUtil.e("VerifyPao", "onActivityResult: " + e);
        }
    }

    /**
     * @param type        验证类型
     * @param requestCode 请求码（统计用）
     * @param from        来源（统计用）
     */
    public static void showVerify(int type, int requestCode, String from, final VerifyListener listener) {
        // With no current page, no dialog can be shown, so this counts as an immediate failure.
        Activity activity = App.get().getCurAct();
        if (activity == null) {
            if (listener != null) {
                listener.verifyFailure(false);
            }
            return;
        }
        BBLogUtil.d("VerifyPao", "showVerify type=" + type + " requestCode=" + requestCode + " from=" + from);
        // Each factor is in 2..9, so the answer lies in 4..81.
        int a = 2 + RANDOM.nextInt(8);
        int b = 2 + RANDOM.nextInt(8);
        final int answer = a * b;
        // The wrong options are answer+a and answer−b. Because a and b are at least 2, all three
        // values differ. For example, 3 × 4 gives {12, 15, 8}.
        final int[] choices = {answer, answer + a, answer - b};
        // Rotates the choices so the correct answer does not always come first. With shift 1, {12,
        // 15, 8} is shown as 15, 8, 12.
        int shift = RANDOM.nextInt(3);
        final String[] items = new String[3];
        final int[] values = new int[3];
        for (int i = 0; i < 3; i++) {
            values[i] = choices[(i + shift) % 3];
            items[i] = String.valueOf(values[i]);
        }
        // A one-element array lets the anonymous listeners share and change the flag.
        final boolean[] answered = {false};
        new AlertDialog.Builder(activity)
                .setTitle("请家长验证：" + a + " × " + b + " = ?")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before anything else, because an item click also dismisses the
                        // dialog. The dismiss listener must see it and not report a second result.
                        answered[0] = true;
                        if (listener == null) {
                            return;
                        }
                        // which indexes the rotated values array, not the original choices.
                        if (values[which] == answer) {
                            listener.verifySuccessful();
                        } else {
                            listener.verifyFailure(false);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only a dismiss without a choice, such as back or an outside tap, counts
                        // as failure.
                        if (!answered[0] && listener != null) {
                            listener.verifyFailure(false);
                        }
                    }
                })
                .show();
    }
}
