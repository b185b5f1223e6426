/*
 * Keeps a static list of live activities in creation order. using() registers one callback
 * instance on the application; each created activity is appended, each destroyed one is removed,
 * and the other callbacks do nothing.
 */
package com.talratix.man.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有 Activity：按打开顺序记录存活的 Activity，销毁时移除。
 */
public class ActivityLifecycleManage implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so every instance shares it, and it holds each activity until that activity's
     * onActivityDestroyed.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static void using(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleManage());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ACTIVITIES.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ACTIVITIES.remove(activity);
    }
}
