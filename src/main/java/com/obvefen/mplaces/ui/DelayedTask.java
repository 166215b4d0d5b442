/*
 * Posts a TaskAction to a shared Handler after a delay, and can post it again after each run.
 * DelayedTaskRunnable runs the action and, while the task repeats and was not cancelled, schedules
 * it again. schedule posts only while idle is true, and posting clears it.
 */
package com.obvefen.mplaces.ui;

import android.os.Handler;

public class DelayedTask {
    /**
     * Created when the class loads, so it posts to the looper of the thread that first uses this
     * class.
     */
    private static Handler handler = new Handler();
    int delayMs;
    boolean repeating;
    Runnable runnable;
    boolean idle;

    public DelayedTask(TaskAction action, int delayMs, boolean repeating, boolean start) {
        this.delayMs = delayMs;
        this.repeating = repeating;
        runnable = new DelayedTaskRunnable(this, action);
        idle = true;
        if (start) {
            schedule();
        }
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void cancel() {
        handler.removeCallbacks(runnable);
        idle = true;
    }

    public void schedule() {
        if (idle) {
            idle = false;
            // A delay of -1 posts at once, with no delay.
            if (delayMs != -1) {
                handler.postDelayed(getRunnable(), delayMs);
            } else {
                handler.post(getRunnable());
            }
        }
    }

    public void setDelay(int delayMs) {
        this.delayMs = delayMs;
    }
}
