/*
 * Builds a WebView for the address given to newInstance and copies the SDK's cookies for that
 * address into the WebView before loading it. Load progress and back history go to the extension
 * held by the ObveFen instance. The page's script reaches that same extension through a Portal
 * object, whose methods pass each value on unchanged.
 */
package com.obvefen.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvefen.api.ObveFen;
import com.obvefen.api.ext.ObveFenExtension;

import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;

/**
 * Shows a portal page in a WebView. Page loads set the portal loader and the back button on the
 * extension; the page itself sets bonus points, offers and ad units through "ObveFenPortal".
 */
public class ActivityFragment extends Fragment {
    private static final String ARG_URL = "url";
    private WebView webView;

    public static ActivityFragment newInstance(String url) {
        ActivityFragment fragment = new ActivityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The extension is fetched once for each view that is built, and both the WebViewClient
        // and the Portal capture this reference.
        final ObveFenExtension extension = ObveFen.getInstance().getExtension();
        webView = new WebView(getActivity());
        // JavaScript has to be on, or the page could never call the ObveFenPortal methods.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Portal(extension), "ObveFenPortal");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                extension.setPortalLoader(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                extension.setPortalLoader(false);
                // The back-button state is read after each finished load, so it reflects the
                // history as it stands once the new page is in.
                extension.setBackButtonVisibility(view.canGoBack());
            }
        });
        String url = getArguments().getString(ARG_URL);
        // The page belongs to the session: the WebView gets the SDK's cookies for it.
        if (CookieHandler.getDefault() instanceof java.net.CookieManager) {
            CookieStore store = ((java.net.CookieManager) CookieHandler.getDefault()).getCookieStore();
            for (HttpCookie cookie : store.get(URI.create(url))) {
                CookieManager.getInstance().setCookie(url, cookie.getName() + "=" + cookie.getValue());
            }
        }
        // The cookies are set before this call, so the first request for the page already carries
        // them.
        webView.loadUrl(url);
        return webView;
    }

    /**
     * Goes back a page; false when there is none.
     */
    public boolean onBackPressed() {
        // webView is still null before onCreateView has run; false is returned then too, and the
        // host activity handles back itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    static class Portal {
        private final ObveFenExtension extension;

        Portal(ObveFenExtension extension) {
            this.extension = extension;
        }

        @JavascriptInterface
        public void setBonusPoints(int points) {
            extension.setBonusPoints(points);
        }

        @JavascriptInterface
        public void setOfferId(String offerId) {
            extension.setOfferId(offerId);
        }

        @JavascriptInterface
        public void setAdUnitId(String adUnitId) {
            extension.setAdUnitId(adUnitId);
        }
    }
}
