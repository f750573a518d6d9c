package com.jalnoren.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jalnoren.managers.RequestPermissionManager;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.MagicViewPao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.plugins.pao.StartupViewPao;

/**
 * 主界面：插件挂在这里（启动页盖在最上层，左下角图标，横幅；启动时请求权限，结果交给权限管理；返回键进入退出流程）
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.get().mainActivity = this;
        setContentView(R.layout.app_activity_main);
        MagicViewPao.attach((ViewGroup) findViewById(R.id.main_magic_container));
        AdManagerPao.showBanner(this);
        StartupViewPao.INSTANCE.showStartupView((ViewGroup) findViewById(R.id.main_root));
        RequestPermissionManager.requestFirstPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RequestPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        ShutdownPao.handleExit();
    }
}
