package com.mibetia.mathfun.base;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the context for the static helpers, the list of open activities, and the tab
 * that MainActivity shows.
 */
public class App extends Application {

    private static App ctx;
    /**
     * The tab MainActivity selects on resume: 0 home, 4 me.
     */
    public static int checkedPosition = 0;

    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
    }

    public static App getCtx() {
        return ctx;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes every open activity.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * A large or extra-large screen counts as a tablet.
     */
    public static boolean isTabletDevice() {
        int size = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
