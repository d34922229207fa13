// Stand-in for the Facebook Audience Network SDK's rewarded ad content: the text the ad page shows.
package com.facebook.ads.internal.view.g;

public class RewardedAdContent {

    private final String text;

    public RewardedAdContent(String text) {
        this.text = text;
    }

    public String c() {
        return text;
    }
}
