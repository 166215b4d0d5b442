/*
 * Base for request controllers. Each instance registers itself with the RequestProcessor singleton
 * under its runtime class, and its HTTP helpers send requests naming that same class. It keeps the
 * manager listener through a weak reference, a Gson instance for subclasses, and a snapshot of the
 * user ID that is compared against the session to detect a user switch. The default callbacks do
 * nothing, accept every response, or just log.
 */
package com.obvefen.core.controller;

import android.util.Log;

import com.google.gson.Gson;
import com.obvefen.api.ObveFenError;
import com.obvefen.core.CoreUtils;
import com.obvefen.core.SessionContext;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.RequestCallback;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.RequestProcessor;
import com.obvefen.net.request.UrlBuilder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BaseController implements RequestCallback {
    private static final String TAG = "ObveFen.BaseController";
    protected Gson _gson = new Gson();
    protected WeakReference<ManagerListener> _managerListener;
    private String userID;

    public BaseController(ManagerListener managerListener) {
        RequestProcessor.getInstance().registerCallback(getClass(), this);
        // A weak reference does not keep the manager alive, so subclasses must check get() for
        // null before each use.
        _managerListener = managerListener == null ? null : new WeakReference(managerListener);
    }

    /**
     * Each HTTP helper returns true unconditionally.
     */
    protected boolean postHttp(RequestKind kind, Object body) {
        RequestProcessor.getInstance().post(kind, getClass(), body);
        return true;
    }

    protected boolean getHttp(RequestKind kind, Object body) {
        RequestProcessor.getInstance().get(kind, getClass(), body);
        return true;
    }

    protected boolean deleteHttp(RequestKind kind, Object body) {
        RequestProcessor.getInstance().delete(kind, getClass(), body);
        return true;
    }

    protected boolean putHttp(RequestKind kind, Object body) {
        RequestProcessor.getInstance().put(kind, getClass(), body);
        return true;
    }

    @Override
    public void baseURL(UrlBuilder builder) {

    }

    @Override
    public boolean isCompleteOk(RequestKind kind, HttpResponse httpResponse, Throwable error, int statusCode, Map<String, List<String>> headers) {
        return true;
    }

    @Override
    public void onComplete(RequestKind kind, HttpResponse httpResponse, Throwable error, int statusCode, Map<String, List<String>> headers) {
        Log.d(TAG, "Shouldn't get to BaseController");
    }

    @Override
    public void onRequestFailed(ObveFenError error, Object body) {

    }

    protected void updateUserID() {
        userID = SessionContext.getInstance().getUserID();
    }

    /**
     * False until updateUserID has stored an ID. After that it is true when the session ID differs
     * (for example stored "a" against session "b") or when the session ID is now null.
     */
    public boolean userIsChanged() {
        return this.userID != null && !userID.equals(SessionContext.getInstance().getUserID());
    }

    /**
     * A session locale takes priority over the default locale; the result is null only when both
     * are missing.
     */
    protected String getLocaleString() {
        Locale locale = null;
        if (SessionContext.getInstance().getLocale() != null) {
            locale = SessionContext.getInstance().getLocale();
        } else {
            locale = CoreUtils.getDefaultLocale();
        }
        return locale != null ? CoreUtils.localeToString(locale) : null;
    }
}
