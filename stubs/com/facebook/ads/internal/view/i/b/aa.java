// Stand-in for the Facebook Audience Network SDK's ad event names.
package com.facebook.ads.internal.view.i.b;

public enum aa {
    REWARDED_VIDEO_AD_CLICK("rewarded_video_ad_click"),
    REWARDED_VIDEO_CLOSED("rewarded_video_closed");

    private final String eventName;

    aa(String eventName) {
        this.eventName = eventName;
    }

    public String a() {
        return eventName;
    }
}
