/*
 * Acts as the startup gate: it checks storage permissions, then refreshes the deleted-status
 * records in the database and copies statuses in the background. When the copy finishes, it opens
 * the tutorial on first run or MainActivity after that. It sets no layout, and a permission denial
 * simply closes it.
 */
package com.evromex.statussaver.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.evromex.statussaver.async.CopyAllStatusAsync;
import com.evromex.statussaver.database.SQLiteHelper;
import com.evromex.statussaver.globle.AppMethod;

import java.io.File;
import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {

  /**
   * Ties the startup permission request to its result in onRequestPermissionsResult.
   */
  private static final int APP_PERMISSION_REQUEST_CODE = 5878;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {

      init();
      checkPermissions();

    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  private void init() {

  }

  private void checkPermissions() {
    final String[] appPermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    // With both permissions held, it moves on directly; otherwise the request's callback decides.
    if (AppMethod.hasPermissions(this, appPermissions)) {
      // Initializing data
      initDataAndGotoNext();
    } else {
      ActivityCompat.requestPermissions(this, appPermissions, APP_PERMISSION_REQUEST_CODE);
    }
  }

  /**
   * Opens the database, runs the two updates and closes it before the background copy starts. Any
   * exception is printed, which leaves the user on this screen.
   */
  private void initDataAndGotoNext() {

    try {

      // Database Operations Start
      final SQLiteHelper oDBHelper = new SQLiteHelper(this);
      oDBHelper.open();

      // 1. Updating Deleted Status Details table
      oDBHelper.updateDeletedStatusDetailTable();

      // 2. Get All Deleted Status Details
      oDBHelper.getAllDeletedStatusDetails();
      // Database Operations Ends

      oDBHelper.close();


      // The launch decision waits for the copy to finish. Both Intents clear the task, so the next
      // screen becomes the task root and back cannot return here.
      new CopyAllStatusAsync(this, new CopyAllStatusAsync.GetStatusListener() {
        @Override
        public void onResult(ArrayList<File> imageFiles) {

          // The preference is set to true before the tutorial starts, so an unset or false value
          // shows the tutorial once and every later launch goes to MainActivity.
          boolean isPrefShowStatusTutorial = AppMethod.getBooleanPreference(SplashActivity.this, "pref_show_tutorial_status");
          if (!isPrefShowStatusTutorial) {
            AppMethod.setBooleanPreference(SplashActivity.this, "pref_show_tutorial_status", true);
            Intent intent = new Intent(SplashActivity.this, TutorialActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
          } else {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
          }

        }

      }).execute();


    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (requestCode == APP_PERMISSION_REQUEST_CODE) {

      // Continues only if every requested permission was granted; any denial closes the app.
      if (AppMethod.isAllPermissionGranted(grantResults)) {
        initDataAndGotoNext();
      } else {
        finish();
      }

    }
  }
}
