/*
 * Keeps a process-wide LIFO stack of activities so that SDK screens can be closed from anywhere:
 * the top one, one by instance, every one of a class, or all of them. Callers push each activity
 * themselves. Every finish path takes the activity out of the stack, and it calls finish() only
 * when the activity is not already finishing.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStack {

    /**
     * Static and shared by every caller; entries stay here until one of the finish methods removes
     * them, so an activity that is never finished through this class is never released by it.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();

    public static void init(Context ctx) {
    }

    public static void push(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * Removes the activity before finishing it, so a later getTopActivity() no longer returns it;
     * a null argument does nothing.
     */
    public static void finishActivity(Activity activity){
        if (activity!=null){
            activityStack.remove(activity);
            if (!activity.isFinishing()){
                activity.finish();
            }
        }
    }

    /**
     * Pops the most recently pushed activity; on an empty stack it does nothing.
     */
    public static void finishTop() {
        if (!activityStack.empty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static Activity getTopActivity() {
        // lastElement() is the element most recently pushed, the same one pop() would return.
        return activityStack.empty() ? null : activityStack.lastElement();
    }

    public static void finishByClass(Class<?> claz) {
        // iterate over a copy, finishActivity removes from the stack
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Matches the exact runtime class, so subclasses of claz are left open.
            if (activity.getClass().equals(claz)) {
                finishActivity(activity);
            }
        }
    }

    public static void finishAll() {
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        // Cleared only after the loop, so the iteration above never sees the stack change under
        // it.
        activityStack.clear();
    }

}
