// Stand-in for the Facebook Audience Network SDK's action factory: maps fbad:// URIs to actions.
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;

import com.facebook.ads.internal.logging.EventLogger;

import java.util.Map;

public class c {

    private static final String OPEN_LINK = "open_link";
    private static final String STORE = "store";

    /** True for authorities whose action counts as a click. */
    public static boolean a(String authority) {
        return OPEN_LINK.equals(authority) || STORE.equals(authority);
    }

    /** The action for an fbad:// URI, or null for one this does not know. */
    public static b a(Context context, EventLogger logger, String token, Uri uri, Map<String, String> extras) {
        if (!"fbad".equals(uri.getScheme()) || !a(uri.getAuthority())) {
            return null;
        }
        return new OpenLinkAction(context, logger, token, uri, extras);
    }
}
