// Stand-in for the Facebook Audience Network SDK's ad web view: hands fbad:// URLs and page loads to a listener.
package com.facebook.ads.internal.view.c;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class a extends WebView {

    /** Listener base: page loaded, and fbad:// URL opened. */
    public static class c {

        public void a() {
        }

        public void a(String url, Map<String, String> extras) {
        }
    }

    private c listener;
    private String text;

    public a(Context context) {
        super(context);
        setWebViewClient(new b(this));
    }

    public void setListener(c listener) {
        this.listener = listener;
    }

    /** Hands an fbad:// URL to the listener; returns false for other URLs, which load normally. */
    public boolean handleUrl(String url) {
        if (!"fbad".equals(Uri.parse(url).getScheme())) {
            return false;
        }
        if (listener != null) {
            listener.a(url, new HashMap<String, String>());
        }
        return true;
    }

    /** Called when a page has finished loading. */
    public void onPageLoaded() {
        if (listener != null) {
            listener.a();
        }
    }

    /** Puts text on the loaded page (without a new page load). */
    public void setText(String text) {
        this.text = text;
        evaluateJavascript("document.body.textContent = " + JSONObject.quote(text) + ";", null);
    }

    public String getText() {
        return text;
    }

    static class b extends WebViewClient {

        private final a view;

        b(a view) {
            this.view = view;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return view.handleUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return view.handleUrl(request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            view.onPageLoaded();
        }
    }
}
