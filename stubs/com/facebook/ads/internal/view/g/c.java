// Stand-in for the Facebook Audience Network SDK's rewarded video ad controller: owns the ad's web view.
package com.facebook.ads.internal.view.g;

import android.content.Context;

import com.facebook.ads.internal.logging.EventLogger;
import com.facebook.ads.internal.view.i.b.aa;

public class c {

    /** Receives event names. */
    public interface Listener {

        void a(String event);
    }

    static final String a_3 = "RewardedVideoAd";

    // No anonymous or local classes here: javac would name them c$1, which is the listener class.
    final Context f;
    final EventLogger g;
    final RewardedAdData h;
    final Listener n;
    com.facebook.ads.internal.view.c.a o_2;
    private boolean closed;

    public c(Context context, RewardedAdData data, EventLogger logger, Listener listener) {
        this.f = context;
        this.h = data;
        this.g = logger;
        this.n = listener;
        this.o_2 = new com.facebook.ads.internal.view.c.a(context);
        this.o_2.setListener(new c$1(this));
        this.o_2.loadDataWithBaseURL(null, "<html><body></body></html>", "text/html", "utf-8", null);
    }

    public com.facebook.ads.internal.view.c.a getWebView() {
        return o_2;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes the ad: destroys the web view and tells the listener. */
    static void access$3900(c controller) {
        if (controller.closed) {
            return;
        }
        controller.closed = true;
        if (controller.o_2 != null) {
            controller.o_2.setListener(null);
            controller.o_2.destroy();
            controller.o_2 = null;
        }
        if (controller.n != null) {
            controller.n.a(aa.REWARDED_VIDEO_CLOSED.a());
        }
    }
}
