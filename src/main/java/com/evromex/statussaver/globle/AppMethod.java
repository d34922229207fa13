/*
 * Static helpers that keep no state of their own. They check permissions against the granted set
 * or against a request's results, read and write boolean flags in the default shared preferences,
 * and show a one-button alert.
 */
package com.evromex.statussaver.globle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Helpers shared by the screens: permission checks, boolean preferences and a plain alert.
 */
public class AppMethod {

    /**
     * True only when every one of the given permissions is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // With no permissions passed, the loop never runs and the method returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty result, as given when the request was interrupted, counts as not granted.
     */
    public static boolean isAllPermissionGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        // One refused entry anywhere in the array is enough to return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean getBooleanPreference(Context context, String key) {
        // A key that was never written reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but the in-memory value is visible to the next
        // getBooleanPreference at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void showAlertWithOk(Context context, String title, String message) {
        // The dialog is shown from within this call, so the context must be able to host a window,
        // such as an activity.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only dismisses the dialog; nothing is reported back to the caller.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
