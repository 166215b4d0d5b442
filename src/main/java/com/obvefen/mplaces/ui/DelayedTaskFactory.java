/*
 * Builds DelayedTasks that always repeat. The two-argument createTask also starts the task at
 * once, while the three-argument form lets the caller hold off scheduling.
 */
package com.obvefen.mplaces.ui;

public class DelayedTaskFactory {

    private static DelayedTask newTask(TaskAction action, int delayMs, boolean repeating, boolean startNow) {
        return new DelayedTask(action, delayMs, repeating, startNow);
    }

    public static DelayedTask createTask(TaskAction action, int delayMs) {
        return createTask(action, delayMs, true);
    }

    public static DelayedTask createTask(TaskAction action, int delayMs, boolean startNow) {
        return newTask(action, delayMs, true, startNow);
    }
}
