/*
 * Builds the main screen: three tabs (Videos, Images, More) linked to a ViewPager of fragments,
 * with tab icons tinted to mark the selected tab. A pager listener moves the tab indicator on
 * swipes, and a tab listener moves the pager and swaps icon tints, so both stay in step. When the
 * activity is the task root, back opens a full-screen dialog to rate, share, exit or cancel.
 */
package com.evromex.statussaver.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evromex.statussaver.MyApplication;
import com.evromex.statussaver.R;
import com.evromex.statussaver.adapter.TabsPagerAdapter;
import com.evromex.statussaver.fragment.AdminFragment;
import com.evromex.statussaver.fragment.ImagesFragment;
import com.evromex.statussaver.fragment.VideosFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Objects;

public class MainActivity extends AppCompatActivity {

  // init views
  TabLayout    tabMain;
  ViewPager    pagerContainer;
  TabsPagerAdapter tabsPagerAdapter;
  Dialog exitDialog;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Setup errors are printed and swallowed, leaving the activity open.
    try {
      setContentView(R.layout.activity_main);
      initAnalytics();
      init();
      setUpEvents();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initAnalytics() {
    try {
      Tracker oMyTracker = ((MyApplication) getApplication()).getDefaultTracker();
      oMyTracker.setScreenName("Main Activity");
      oMyTracker.send(new HitBuilders.ScreenViewBuilder().build());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void init() {
    tabMain = findViewById(R.id.tabMain);
    pagerContainer = findViewById(R.id.pagerContainer);

    // init tabs
    tabMain.addTab(tabMain.newTab().setText("Videos").setIcon(R.drawable.icon_tab_video));
    tabMain.addTab(tabMain.newTab().setText("Images").setIcon(R.drawable.icon_tab_image));
    tabMain.addTab(tabMain.newTab().setText("More").setIcon(R.drawable.icon_tab_admin));

    // Initial tints: tab 0 starts as the selected tab, before the selection listener exists, so
    // its icon is tinted by hand here and the other two get the unselected colour.
    Objects.requireNonNull(tabMain.getTabAt(0)).getIcon().setColorFilter(getResources().getColor(R.color.selectedTabIcon), PorterDuff.Mode.SRC_IN);
    Objects.requireNonNull(tabMain.getTabAt(1)).getIcon().setColorFilter(getResources().getColor(R.color.unselectedTabIcon), PorterDuff.Mode.SRC_IN);
    Objects.requireNonNull(tabMain.getTabAt(2).getIcon()).setColorFilter(getResources().getColor(R.color.unselectedTabIcon), PorterDuff.Mode.SRC_IN);

    setupTabsWithPager();
  }

  private void setupTabsWithPager() {
    // Fragments are added in the same order as the tabs, because tab positions are used directly
    // as pager indexes and the reverse.
    tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());

    tabsPagerAdapter.addFrag(new VideosFragment(), "Videos");
    tabsPagerAdapter.addFrag(new ImagesFragment(), "Images");
    tabsPagerAdapter.addFrag(new AdminFragment(), "More");
    pagerContainer.setAdapter(tabsPagerAdapter);

    // Pager swipes update the selected tab.
    pagerContainer.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabMain));

    // Selecting a tab tints its icon, moves the pager to the same index, and resets the tint of
    // the tab that lost selection.
    tabMain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        Objects.requireNonNull(tab.getIcon()).setColorFilter(getResources().getColor(R.color.selectedTabIcon), PorterDuff.Mode.SRC_IN);
        pagerContainer.setCurrentItem(tab.getPosition());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        tab.getIcon().setColorFilter(getResources().getColor(R.color.unselectedTabIcon), PorterDuff.Mode.SRC_IN);
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
  }

  private void setUpEvents() {
  }

  /**
   * Sizes the exit dialog to the full screen: the dialog's root layout and its window both get the
   * display width and height in pixels, for example 1080 by 1920.
   */
  private void showCloseDialog() {

    // This Dialog is replaced by builder.create() further down; the button listeners read the
    // field when clicked, so they dismiss the dialog that is actually shown.
    exitDialog = new Dialog(this);
    DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
    int dialogWidth = displaymetrics.widthPixels;
    int dialogHeight = displaymetrics.heightPixels;

    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    LayoutInflater inflater = this.getLayoutInflater();
    View oDialogView = inflater.inflate(R.layout.dialog_close_app, null);
    builder.setView(oDialogView);
    // Not cancelable, so the dialog closes only through its buttons.
    builder.setCancelable(false);

    LinearLayout llMain = oDialogView.findViewById(R.id.llMain);

    android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
    llMain.setLayoutParams(params);

    Button btnRateUs = oDialogView.findViewById(R.id.btnRateUs);
    Button btnShare = oDialogView.findViewById(R.id.btnShare);
    Button btnExit = oDialogView.findViewById(R.id.btnExit);
    Button btnCancel = oDialogView.findViewById(R.id.btnCancel);

    btnRateUs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String appPackageName = getPackageName();
        try {
          // Tries the Play Store app's market link first and falls back to the web URL when no app
          // can handle it.
          startActivity(new Intent(
              Intent.ACTION_VIEW,
              Uri.parse("market://details?id=" + appPackageName)));

        } catch (ActivityNotFoundException anfe) {
          startActivity(new Intent(
              Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        exitDialog.dismiss();
      }
    });

    btnShare.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String appPackageName = getPackageName();
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);

            // The shared text holds the app name and its store link built from the package name.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out " + getString(R.string.app_name) + " app at: https://play.google.com/store/apps/details?id="
                + appPackageName);

            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
            exitDialog.dismiss();
          }
        }

    );

    btnExit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Calls the superclass finish() to close the activity, then dismisses the dialog.
        MainActivity.super.finish();
        exitDialog.dismiss();
      }
    });
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitDialog.dismiss();
      }
    });

    exitDialog = builder.create();
    exitDialog.show();

    // The window size is set after show(), since the window's layout is applied once the dialog is
    // displayed.
    Window window = exitDialog.getWindow();
    window.setLayout(dialogWidth, dialogHeight);
    // Fills the window with translucent black behind the dialog content.
    window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AF000000")));
    window.setAttributes(window.getAttributes());

  }

  @Override
  public void onBackPressed() {
    // The dialog appears only when this activity is the task's root.
    if (isTaskRoot()) {
      try {
        showCloseDialog();

      } catch (Exception e) {
        // If building the dialog fails, the activity closes and the error message is shown as a
        // toast.
        super.finish();
        Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
      }
    }
  }
}
