// Stand-in for the Facebook Audience Network SDK's link-opening ad action: views the URI's "link".
package com.facebook.ads.internal.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.ads.internal.logging.EventLogger;

import java.util.Map;

public class OpenLinkAction extends b {

    private final Context context;
    private final EventLogger logger;
    private final String token;
    private final Uri uri;
    private final Map<String, String> extras;

    public OpenLinkAction(Context context, EventLogger logger, String token, Uri uri, Map<String, String> extras) {
        this.context = context;
        this.logger = logger;
        this.token = token;
        this.uri = uri;
        this.extras = extras;
    }

    /** Starts an ACTION_VIEW for the "link" parameter, then logs a click; throws if there is no link. */
    @Override
    public void a() {
        String link = uri.getQueryParameter("link");
        if (TextUtils.isEmpty(link)) {
            throw new IllegalStateException("No link in " + uri);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (logger != null) {
            logger.logEvent(token, "click", extras);
        }
    }
}
