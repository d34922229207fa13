/*
 * Checks the main screen. It covers the three tabs and their fragments in pager order, icon tints
 * that follow the selection, and the two-way link between tabs and pager. It also covers the exit
 * dialog that back opens, with its cancel, share, rate and exit buttons.
 */
package com.evromex.statussaver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evromex.statussaver.AppTest;
import com.evromex.statussaver.R;
import com.evromex.statussaver.fragment.AdminFragment;
import com.evromex.statussaver.fragment.ImagesFragment;
import com.evromex.statussaver.fragment.VideosFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private static PorterDuffColorFilter tint(MainActivity main, int color) {
        // Builds the filter a tab is expected to carry. PorterDuffColorFilter equality compares
        // color and mode, so assertEquals works against a fresh instance.
        return new PorterDuffColorFilter(main.getResources().getColor(color), PorterDuff.Mode.SRC_IN);
    }

    @Test
    public void tabsStayInStepWithThePagerAndTintTheirIcons() {
        MainActivity main = launchMain();
        TabLayout tabs = main.findViewById(R.id.tabMain);
        ViewPager pager = main.findViewById(R.id.pagerContainer);

        assertEquals("Videos", tabs.getTabAt(0).getText());
        assertEquals("Images", tabs.getTabAt(1).getText());
        assertEquals("More", tabs.getTabAt(2).getText());
        // Reads the activity's adapter field directly; page order follows the order of the addFrag
        // calls.
        assertTrue(main.tabsPagerAdapter.getItem(0) instanceof VideosFragment);
        assertTrue(main.tabsPagerAdapter.getItem(1) instanceof ImagesFragment);
        assertTrue(main.tabsPagerAdapter.getItem(2) instanceof AdminFragment);
        // The first tab starts selected, so it has the selected tint and the others the unselected
        // one.
        assertEquals(tint(main, R.color.selectedTabIcon), tabs.getTabAt(0).getIcon().getColorFilter());
        assertEquals(tint(main, R.color.unselectedTabIcon), tabs.getTabAt(2).getIcon().getColorFilter());
        // At launch, screen views are sent for the activity and for both media fragments.
        assertTrue(screenSent("Main Activity") && screenSent("Videos Fragment") && screenSent("Images Fragment"));

        // Selecting a tab moves the pager and swaps the tints of the old and new tabs.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(tint(main, R.color.selectedTabIcon), tabs.getTabAt(2).getIcon().getColorFilter());
        assertEquals(tint(main, R.color.unselectedTabIcon), tabs.getTabAt(0).getIcon().getColorFilter());

        // The link also works the other way: moving the pager selects the matching tab.
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    private Dialog exitDialog(MainActivity main, int button) {
        // Back opens the exit dialog instead of finishing; each call opens a fresh dialog, and the
        // test reads the latest one.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void exitDialogRatesSharesExitsOrCancels() {
        MainActivity main = launchMain();

        // Cancel only dismisses the dialog and leaves the activity running.
        assertFalse(exitDialog(main, R.id.btnCancel).isShowing());
        assertFalse(main.isFinishing());

        exitDialog(main, R.id.btnShare);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared plain text must carry the store listing link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Status Saver app at: https://play.google.com/store/apps/details?id=com.evromex.statussaver"));

        exitDialog(main, R.id.btnRateUs);
        // Rate first tries the market: link for this package.
        assertEquals(Uri.parse("market://details?id=com.evromex.statussaver"), shadowOf(main).getNextStartedActivity().getData());

        // Without a store app, the web page of the listing opens instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evromex.statussaver"));
        // Only the web URL is given a resolving activity. With checkActivities on, starting the
        // unresolved market: intent throws ActivityNotFoundException, and that exception is what
        // sends the app to the web link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        exitDialog(main, R.id.btnRateUs);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());

        // Exit is the only button that finishes the activity.
        exitDialog(main, R.id.btnExit);
        assertTrue(main.isFinishing());
    }
}
