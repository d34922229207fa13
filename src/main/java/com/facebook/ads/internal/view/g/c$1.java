/*
 * Subclass bound to an outer c instance that reacts to two callbacks. a() posts a c$1$1 task to
 * the outer o_2, but only when o_2 exists and the string from h.k().c() is not empty. a(url,
 * extras) handles fbad links.
 */
package com.facebook.ads.internal.view.g;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.internal.view.i.b.aa;

import java.util.Map;

class c$1 extends com.facebook.ads.internal.view.c.a.c {
	
	/**
	 * The outer instance whose fields and methods both callbacks use.
	 */
	final c this$0;
  
  	c$1(c outer) {
		super();
		this.this$0 = outer;
	}
  
  	@Override
  	public void a() {
		if ((this.this$0.o_2 != null) && (!TextUtils.isEmpty(this.this$0.h.k().c()))) {
			this.this$0.o_2.post(new c$1$1(this));
		}
	}
  
  	@Override
  	public void a(String url, Map<String, String> extras) {
		Uri uri = Uri.parse(url);
		// fbad://close closes the ad instead of running an action
		if (("fbad".equals(uri.getScheme())) && (uri.getAuthority().equals("close"))) {
			c.access$3900(this.this$0);
			return;
		}
		if (("fbad".equals(uri.getScheme())) && (com.facebook.ads.internal.a.c.a(uri.getAuthority())) && (this.this$0.n != null)) {
			this.this$0.n.a(aa.REWARDED_VIDEO_AD_CLICK.a());
		}
		com.facebook.ads.internal.a.b action = com.facebook.ads.internal.a.c.a(this.this$0.f, this.this$0.g, this.this$0.h.a(), uri, extras);
		if (action != null) {
			try {
				action.a();
				return;
			} catch (Exception e) {
				Log.e(c.a_3, "Error executing action", e);
				return;
			}
		}
	}
}
