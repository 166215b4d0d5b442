/*
 * The work a DelayedTask runs each time its runnable fires.
 */
package com.obvefen.mplaces.ui;

public interface TaskAction {
    public void execute();
}
