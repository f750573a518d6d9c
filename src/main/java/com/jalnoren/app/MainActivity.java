/*
 * Main screen that hosts the plug-ins through their Pao facades. It forwards activity results,
 * permission results and the back key to them. It also listens for MAGIC_VIEW messages on RxBus
 * and turns open and install messages into a click on the icon with the matching key.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnoren.managers.RequestPermissionManager;
import com.jalnoren.plugin.magicview.common.MagicViewMessageBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.MagicViewPao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.plugins.pao.StartupViewPao;
import com.ralbetec.jalnoren.utils.RxBus;

import rx.Subscription;

/**
 * 主界面：插件挂在这里（启动页盖在最上层，左下角图标，横幅；启动时请求权限，结果交给权限管理；返回键进入退出流程）；
 * 左下角图标的消息里打开、安装应用由这里执行，左下角发起的家长验证的结果交回左下角
 */
public class MainActivity extends Activity {
    private Subscription magicViewSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App's tracker clears this field when the activity is destroyed.
        App.get().mainActivity = this;
        setContentView(R.layout.app_activity_main);
        MagicViewPao.attach(findViewById(R.id.main_magic_container));
        AdManagerPao.showBanner(this);
        StartupViewPao.INSTANCE.showStartupView(findViewById(R.id.main_root));
        RequestPermissionManager.requestFirstPermissions(this);
        // 10 打开应用，8 安装应用：执行所点应用的下一步
        magicViewSubscription = RxBus.get().autoUnRegister("MAGIC_VIEW", MagicViewMessageBean.class).subscribe(message -> {
            // Messages with any other code are ignored.
            if (message.code == 10 || message.code == 8) {
                MagicViewPao.clickBeanByKey(message.appKey);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed before super.onDestroy, so no later message reaches this activity.
        magicViewSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on, and MagicViewPao decides which ones belong to its
        // verification.
        MagicViewPao.onVerifyResult(requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RequestPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity directly;
        // ShutdownPao.handleExit decides what happens.
        ShutdownPao.handleExit();
    }
}
