/*
 * Shows a two-button confirm dialog and passes the user's choice to a CommonDialogInterface:
 * onConfirm for the positive button, onCancel for the negative one. With hideVirtualKey set, the
 * window is unfocusable while it is shown, the virtual keys are hidden, and focus is then
 * restored. If building or showing the dialog throws, onConfirm is called instead, so the caller
 * goes on as if the user agreed.
 */
package com.ralbetec.jalnoren.ad.apibase.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.ralbetec.jalnoren.ad.apibase.interfaces.CommonDialogInterface;
import com.ralbetec.jalnoren.ad.core.internal.util.UIUtil;

/**
 * Desc: 通用弹窗
 */
public class CommonDialogUtil {

    public static void showDialog(Context context, String msg, final CommonDialogInterface commonDialogInterface, boolean hideVirtualKey) {
        try {
            Context tempContext = context;
            // The current activity, when UIUtil returns one, is used in place of the given context
            // to build the dialog.
            if (UIUtil.getCurrentActivity() != null) {
                tempContext = UIUtil.getCurrentActivity();
            }

            android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(tempContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
            dialog.setMessage(msg);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (commonDialogInterface != null) {
                        commonDialogInterface.onConfirm();
                    }
                    // The callback runs before dismiss; with a null callback the button only
                    // closes the dialog.
                    dialog.dismiss();
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (commonDialogInterface != null) {
                        commonDialogInterface.onCancel();
                    }
                    dialog.dismiss();
                }
            });
            // The back key and outside touches do not close the dialog, so it ends through one of
            // the two buttons.
            dialog.setCancelable(false);

            // The window stays null unless hideVirtualKey is set, and that null also guards the
            // steps after show.
            Window window = null;
            if (hideVirtualKey) {
                //先设置为不可获得焦点
                window = dialog.getWindow();
                if (window != null) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }

            }

            //显示弹窗
            dialog.show();

            if (hideVirtualKey && window != null) {
                VirtualKeyUtil.hideVirtualKeyWindow(window);//隐藏虚拟按键
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//恢复可以获得焦点
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (commonDialogInterface != null) {
                commonDialogInterface.onConfirm();
            }
        }


    }
}
