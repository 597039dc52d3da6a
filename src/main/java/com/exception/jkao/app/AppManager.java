package com.exception.jkao.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered activities; finished or destroyed ones are dropped when the list is used.
 */
public class AppManager {
    /**
     * One list for the whole process. All access goes through the synchronized methods.
     */
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        prune();
        // An activity added twice is kept once, at its first position.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * The most recently added activity still alive, or null.
     */
    public synchronized Activity currentActivity() {
        prune();
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    private void prune() {
        // Walks backwards so remove(i) does not shift entries not yet checked.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (a.isFinishing() || a.isDestroyed()) {
                activities.remove(i);
            }
        }
    }
}
