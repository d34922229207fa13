package com.evromex.statussaver.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while statuses are copied or listed. It cannot be cancelled.
 */
public class AppProgressDialog {

    private ProgressDialog progressDialog;

    public AppProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
    }

    public void showDialog() {
        progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
