/*
 * Tests how fbad URLs given to an ad's web view are handled, judged by the events reported and the
 * activities started. ad builds a fresh c on the shared plain activity with the given text, and
 * events collects each reported event string in order. The action factory in
 * com.facebook.ads.internal.a makes an action only for the open_link and store authorities, so an
 * unknown authority yields no event. Both of those authorities report a click before their action
 * runs.
 */
package com.facebook.ads.internal.view.g;

import android.app.Activity;
import android.content.Intent;

import com.evromex.statussaver.AppTest;
import com.facebook.ads.internal.view.c.a;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RewardedVideoWebViewListenerTest extends AppTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /**
     * Each call adds to the same events list, so a test sees the events of every ad it built.
     */
    private c ad(String text) {
        return new c(activity, new RewardedAdData("token", new RewardedAdContent(text)), null, events::add);
    }

    @Test
    public void closeUrlClosesTheAd() {
        c ad = ad("Win");
        ad.getWebView().handleUrl("fbad://close");
        assertTrue(ad.isClosed());
        assertEquals(Collections.singletonList("rewarded_video_closed"), events);
    }

    @Test
    public void clickUrlsReportTheClickThenRunTheAction() {
        a view = ad("Win").getWebView();
        // unknown maps to no action, so nothing is reported and nothing starts.
        view.handleUrl("fbad://unknown?link=https%3A%2F%2Fad.example%2Fx");
        assertTrue(events.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The link parameter is percent-encoded and is decoded before it becomes the viewed URI.
        view.handleUrl("fbad://open_link?link=https%3A%2F%2Fad.example%2Fx");
        assertEquals(Collections.singletonList("rewarded_video_ad_click"), events);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://ad.example/x", started.getDataString());

        // No link: the action fails after the click was reported, and the error is only logged.
        view.handleUrl("fbad://store");
        // Two events: the earlier open_link click and this store click.
        assertEquals(2, events.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("RewardedVideoAd").stream()
                .anyMatch(log -> "Error executing action".equals(log.msg) && log.throwable instanceof IllegalStateException));
    }

    @Test
    public void pageLoadPutsTheTextOnTheViewOnlyWhenThereIsText() {
        // Runs once with text and once with an empty string, each time on a new view set as the
        // activity's content.
        for (String text : new String[]{"Win", ""}) {
            a view = ad(text).getWebView();
            activity.setContentView(view);
            view.onPageLoaded();
            idle();
            // Empty text leaves the view's text null rather than empty.
            assertEquals(text.isEmpty() ? null : text, view.getText());
        }
    }
}
