package com.drarivia.user.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of a multi-step flow (sign-up, password and phone changes, booking) so the
 * last step can close them all with exit().
 */
public class ActivityStackManage {

    private static ActivityStackManage instance;
    private List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityStackManage getInstance() {
        if (instance == null) {
            instance = new ActivityStackManage();
        }
        return instance;
    }

    public void AddActivity(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing()) {
                activities.remove(i);
            }
        }
        activities.add(activity);
    }

    /**
     * Finishes every kept screen that is still open and empties the stack.
     */
    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
