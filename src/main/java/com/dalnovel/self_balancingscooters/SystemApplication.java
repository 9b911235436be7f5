package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the stack of open activities and initialises what the screens rely on.
 */
public class SystemApplication extends Application {
    private static SystemApplication instance;
    private final List<Activity> activityList = new ArrayList<>();

    public static SystemApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        LitePal.initialize(this);
        SDKInitializer.initialize(this);
    }

    public void AddActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void RemoveActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every open activity. The process stays: callers start the login screen right after.
     */
    public void Exit() {
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
