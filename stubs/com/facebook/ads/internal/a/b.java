// Stand-in for the Facebook Audience Network SDK's ad action: something an fbad:// URL asks for.
package com.facebook.ads.internal.a;

public abstract class b {

    /** Runs the action. */
    public abstract void a();
}
