/*
 * Base for managers: holds the developer listener weakly, a Handler bound to the main looper for
 * posting work to the UI thread, and a user ID snapshot. userIsChanged compares that snapshot with
 * the session and returns false until updateUserID has run.
 */
package com.obvefen.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.obvefen.core.SessionContext;

import java.lang.ref.WeakReference;

public abstract class ManagerBase implements ManagerListener {
    public WeakReference<DeveloperListener> _developerListener;
    public Handler handler = new Handler(Looper.getMainLooper());
    private String userID;

    public void setListener(DeveloperListener listener) {
        _developerListener = listener != null ? new WeakReference(listener) : null;
    }

    public void updateUserID() {
        userID = SessionContext.getInstance().getUserID();
    }

    protected boolean userIsChanged() {
        return this.userID != null && !userID.equals(SessionContext.getInstance().getUserID());
    }
}
