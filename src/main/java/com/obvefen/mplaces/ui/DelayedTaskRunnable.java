/*
 * Runs the action, then posts its owner again only if the owner repeats and was not cancelled
 * during the run, since cancel sets idle.
 */
package com.obvefen.mplaces.ui;

class DelayedTaskRunnable implements Runnable {

    final DelayedTask owner;
    final TaskAction action;

    DelayedTaskRunnable(DelayedTask owner, TaskAction action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        action.execute();
        if (owner.repeating && !owner.idle) {
            // Reset first, because schedule posts only while idle is true.
            owner.idle = true;
            owner.schedule();
        } else {
            owner.idle = true;
        }
    }
}
