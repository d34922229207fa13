/*
 * Shows saved images in a swipeable full-screen pager, starting at the image the launching Intent
 * points to, with share, full-screen toggle and delete actions. onCreate runs setup in a fixed
 * order: the Intent extras must be read before init() builds the adapter from imageFileList, and
 * init() must find the views before setUpEvents() attaches listeners. A successful delete sets
 * updateFlag, which makes back navigation return RESULT_OK, and removing the last image returns
 * RESULT_OK at once. Delete needs storage permissions and asks for them first; deleteFile runs
 * again from onRequestPermissionsResult once they are all granted.
 */
package com.evromex.statussaver.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evromex.statussaver.MyApplication;
import com.evromex.statussaver.R;
import com.evromex.statussaver.adapter.ImagePreviewAdapter;
import com.evromex.statussaver.globle.AppMethod;
import com.evromex.statussaver.model.MediaModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class ImagePreviewActivity extends AppCompatActivity {

  // init views
  Toolbar mToolbar;

  ViewPager pagerPreviewImages;
  LinearLayout llBottomOptions; // container of bottom options
  ImageView imgFullScreen, imgShare, imgDelete;

  ArrayList<MediaModel> imageFileList;
  ImagePreviewAdapter imagePreviewAdapter;
  /**
   * Index from the Intent extra "position", defaulting to 0; it only picks the first page shown,
   * while later actions read the pager's current page.
   */
  int position;

  /**
   * Becomes true after the first successful delete and is never reset, so any later back press
   * reports RESULT_OK.
   */
  boolean updateFlag           = false;
  /**
   * Holds the delete dialog so its own buttons can dismiss it; the listeners read this field at
   * click time, after create() has assigned it.
   */
  AlertDialog alertDeleteDialog = null;

  /**
   * Ties the storage permission request made in deleteFile to its callback in
   * onRequestPermissionsResult.
   */
  private static final int FILE_PERMISSION_REQUEST_CODE = 5454;


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Any exception during setup is printed and swallowed, so the activity stays open even if only
    // part of the setup ran.
    try {
      setContentView(R.layout.activity_image_preview);
      initArguments();
      initActionBar();
      initAnalytics();
      init();
      setUpEvents();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initArguments() {
    Intent oIntent = getIntent();
    if (oIntent.hasExtra("imageFileList")) {
      // Unchecked cast: the extra must be a serializable ArrayList of MediaModel, or the exception
      // is caught in onCreate.
      imageFileList = (ArrayList<MediaModel>) oIntent.getSerializableExtra("imageFileList");
      position = oIntent.getIntExtra("position", 0);
    } else {
      finish();
    }
  }

  private void initActionBar() {
    mToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    // Blank title so the toolbar shows only the up arrow over the image.
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    // The up arrow goes through onBackPressed so it gets the same RESULT_OK handling as the
    // hardware back key.
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  private void initAnalytics() {
    try {
      // Fails if the application object is not a MyApplication; errors are printed and ignored so
      // analytics cannot stop the screen from opening.
      Tracker oMyTracker = ((MyApplication) getApplication()).getDefaultTracker();
      oMyTracker.setScreenName("Image Preview Activity");
      oMyTracker.send(new HitBuilders.ScreenViewBuilder().build());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void init() {
    pagerPreviewImages = findViewById(R.id.pagerPreviewImages);

    // The adapter reports taps on a page; the tapped index is not used, since a tap only shows or
    // hides the toolbar and bottom options.
    imagePreviewAdapter = new ImagePreviewAdapter(this, imageFileList, new ImagePreviewAdapter.EventListener() {
      @Override
      public void onClick(int position) {
        toggleFullScreen();
      }
    });
    pagerPreviewImages.setAdapter(imagePreviewAdapter);

    // Set after setAdapter so the index refers to pages the pager already knows about.
    pagerPreviewImages.setCurrentItem(position);

    llBottomOptions = findViewById(R.id.llBottomOptions);
    imgShare = findViewById(R.id.imgShare);
    imgFullScreen = findViewById(R.id.imgFullScreen);
    imgDelete = findViewById(R.id.imgDelete);

  }

  private void setUpEvents() {

    imgShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri imageUri = Uri.fromFile(imageFileList.get(pagerPreviewImages.getCurrentItem()).getMediaFile());
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));
      }
    });

    imgFullScreen.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleFullScreen();
      }
    });


    imgDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmAndDelete();
      }
    });
  }


  /**
   * Shows both bars only when the action bar and the options are both hidden; any other mix hides
   * both. For example, if the toolbar is hidden but the options are visible, the next call hides
   * the options too.
   */
  public void toggleFullScreen() {
    if (!getSupportActionBar().isShowing() && llBottomOptions.getVisibility() == View.GONE) {
      getSupportActionBar().show();
      llBottomOptions.setVisibility(View.VISIBLE);
    } else {
      getSupportActionBar().hide();
      llBottomOptions.setVisibility(View.GONE);
    }
  }

  private void confirmAndDelete() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    LayoutInflater inflater = this.getLayoutInflater();
    View oDialogView = inflater.inflate(R.layout.dialog_confirm_delete, null);
    builder.setView(oDialogView);
    // Not cancelable, so only the dialog's Delete or Cancel button can close it.
    builder.setCancelable(false);

    Button btnDelete = oDialogView.findViewById(R.id.btnDelete);
    Button btnCancel = oDialogView.findViewById(R.id.btnCancel);

    btnDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        deleteFile();
        // deleteFile may already have called finish() after removing the last image; the dialog is
        // still dismissed here.
        if (alertDeleteDialog != null && alertDeleteDialog.isShowing()) {
          alertDeleteDialog.dismiss();
        }
      }
    });

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (alertDeleteDialog != null && alertDeleteDialog.isShowing()) {
          alertDeleteDialog.dismiss();
        }
      }
    });

    alertDeleteDialog = builder.create();
    alertDeleteDialog.show();
  }

  /**
   * Without storage permission it only sends the request and returns, and the permission callback
   * calls it again. If the file is missing on disk, nothing changes and no message is shown.
   */
  private void deleteFile() {

    String[] appPermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    if (AppMethod.hasPermissions(this, appPermissions)) {

      // The index is read when the user confirms, so it is the page visible at that moment.
      int currentPosition = pagerPreviewImages.getCurrentItem();
      if (imageFileList.get(currentPosition).getMediaFile().exists()) {

        boolean success = imageFileList.get(currentPosition).getMediaFile().delete();

        if (success) {
          updateFlag = true;

          // The entry is removed only after the file delete succeeds, then the adapter is told to
          // redraw the pager.
          imageFileList.remove(currentPosition);
          imagePreviewAdapter.notifyDataSetChanged();
          // Deleting the only remaining image closes the preview with RESULT_OK.
          if (imageFileList.size() == 0) {
            setResult(RESULT_OK);
            finish();
          }

        } else {
          AppMethod.showAlertWithOk(this,
              getString(R.string.app_name),
              "Error occured during delete this file!");
        }
      }

    } else {
      ActivityCompat.requestPermissions(this, appPermissions, FILE_PERMISSION_REQUEST_CODE);
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (requestCode == FILE_PERMISSION_REQUEST_CODE) {

      // The retry happens only if every permission was granted; a denial drops the delete with no
      // message.
      if (AppMethod.isAllPermissionGranted(grantResults)) {
        deleteFile();
      }

    }
  }


  @Override
  public void onBackPressed() {
    // After any delete, the caller gets RESULT_OK; otherwise the default back behaviour applies.
    if(updateFlag) {
      setResult(RESULT_OK);
      finish();
    } else {
      super.onBackPressed();
    }
  }
}
