/*
 * Module entry point named ParentCenterInsert that returns itself as its own IParentCenterInsert
 * and passes load, loaded-check and show requests to the ParentCenterInsertManager singleton.
 * Activity pause and resume are passed on after the base class handles them, so the manager can
 * send them on to the ad while it is shown.
 */
package com.jalnoren.plugin.parentcenterinsert;

import android.app.Activity;
import android.content.Context;

import com.jalnoren.app.App;
import com.jalnoren.base.AppModule;
import com.jalnoren.plugins.interfaces.IParentCenterInsert;

public class PluginParentCenterInsert extends AppModule<IParentCenterInsert> implements IParentCenterInsert {
    public static final String TAG = "【ParentCenterInsert】:";

    public PluginParentCenterInsert(Context context) {
        super(context);
    }

    @Override
    public String getModuleName() {
        return "ParentCenterInsert";
    }

    @Override
    public IParentCenterInsert getModuleImpl() {
        return this;
    }

    @Override
    public boolean isParentCenterInsertLoad() {
        return ParentCenterInsertManager.getInstance().isLoaded();
    }

    @Override
    public void loadParentCenterInsert() {
        ParentCenterInsertManager.getInstance().load();
    }

    @Override
    public boolean showParentCenterInsert() {
        // The ad is shown on the app's current activity; if there is none, nothing is shown and
        // false is returned.
        Activity activity = App.get().getCurrentAct();
        if (activity == null) {
            return false;
        }
        return ParentCenterInsertManager.getInstance().show(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        ParentCenterInsertManager.getInstance().onPause(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        ParentCenterInsertManager.getInstance().onResume(activity);
    }

    @Override
    public String desc() {
        return "家长中心插屏组件";
    }


}
