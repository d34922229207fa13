/*
 * Checks the More tab of the main screen: its list of other apps, the note text, the tutorial
 * entry and four option rows, each judged by the intent it starts. moreTab launches the main
 * activity, moves the pager to page 2 and returns the fragment's view. It must run first, since it
 * sets the shared activity and shadow fields. tapOption lays out the options list by hand before
 * clicking, then reads the next started activity from that shadow.
 */
package com.evromex.statussaver.fragment;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evromex.statussaver.AppTest;
import com.evromex.statussaver.R;
import com.evromex.statussaver.activity.MainActivity;
import com.evromex.statussaver.activity.TutorialActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdminFragmentTest extends AppTest {

    /**
     * Web listing prefix; a package name is appended to it to form each expected listing address.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private MainActivity activity;
    private ShadowActivity shadow;

    private View moreTab() {
        activity = launchMain();
        shadow = shadowOf(activity);
        ((ViewPager) activity.findViewById(R.id.pagerContainer)).setCurrentItem(2);
        idle();
        return fragment(activity, AdminFragment.class).getView();
    }

    private Intent tapOption(View more, int position) {
        RecyclerView options = more.findViewById(R.id.rvOptions);
        // The options share the screen with the app rows: give them room for all four rows.
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 480, 2000);
        // A child index equals the adapter position here only because the list is laid out from
        // the top with every row bound.
        options.getChildAt(position).performClick();
        return shadow.getNextStartedActivity();
    }

    @Test
    public void moreTabShowsAppsNoteTutorialAndOptions() {
        View more = moreTab();
        RecyclerView apps = more.findViewById(R.id.rvAppList);
        // Two app rows are expected, and the second row's open button must view that app's web
        // listing.
        assertEquals(2, apps.getChildCount());
        apps.getChildAt(1).findViewById(R.id.btnOpen).performClick();
        Intent open = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(STORE + "com.example.statussaver", open.getDataString());

        String note = ((TextView) more.findViewById(R.id.txtNote)).getText().toString();
        // The note must start with its label and contain no angle bracket, so any markup in its
        // text has been rendered rather than shown as text.
        assertTrue(note.startsWith("Note:") && !note.contains("<"));

        more.findViewById(R.id.llAppTutorial).performClick();
        assertEquals(TutorialActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        Intent share = tapOption(more, 0);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + "com.evromex.statussaver"));
        // With activity checks off, the market intent is recorded even though nothing can handle
        // it.
        assertEquals("market://details?id=com.evromex.statussaver", tapOption(more, 1).getDataString());
        Intent privacy = tapOption(more, 2);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.example/privacy-policy", privacy.getDataString());
        // The contact option wraps a mailto SENDTO intent in a chooser.
        Intent chooser = tapOption(more, 3);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void rateUsOpensTheWebListingWithoutAStoreApp() {
        View more = moreTab();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "com.evromex.statussaver"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, starting an intent that nothing resolves throws, so the market
        // intent fails. Only the web listing can then start, because it resolves to the browser
        // entry added above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertEquals(web.getDataString(), tapOption(more, 1).getDataString());
    }
}
