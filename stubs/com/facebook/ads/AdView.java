// Stand-in for the Facebook Audience Network SDK's banner view: a plain view, no network.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private boolean adLoaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        int heightPx = Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
    }

    /** Marks the banner loaded and shows a placeholder; nothing is fetched. */
    public void loadAd() {
        if (adLoaded) {
            return;
        }
        adLoaded = true;
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Releases the banner: its placeholder goes and it counts as not loaded. */
    public void destroy() {
        removeAllViews();
        adLoaded = false;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }
}
