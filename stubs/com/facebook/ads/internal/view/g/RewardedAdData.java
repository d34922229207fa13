// Stand-in for the Facebook Audience Network SDK's rewarded ad data: client token and content.
package com.facebook.ads.internal.view.g;

public class RewardedAdData {

    private final String clientToken;
    private final RewardedAdContent content;

    public RewardedAdData(String clientToken, RewardedAdContent content) {
        this.clientToken = clientToken;
        this.content = content;
    }

    public String a() {
        return clientToken;
    }

    public RewardedAdContent k() {
        return content;
    }
}
