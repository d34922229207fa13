/*
 * Lists the files in the external-storage folder named after the app, without copying anything,
 * while a progress dialog is shown. The listing runs on a worker thread in doInBackground.
 * onPostExecute, on the UI thread, dismisses the dialog and passes the list to GetStatusListener.
 * Missing permissions or a missing folder give an empty list.
 */
package com.evromex.statussaver.async;

import android.Manifest.permission;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.evromex.statussaver.R;
import com.evromex.statussaver.globle.AppMethod;
import com.evromex.statussaver.view.AppProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GetAllStatusAsync extends AsyncTask<Void, Void, ArrayList<File>> {
    public interface GetStatusListener {
        void onResult(ArrayList<File> statusList);
    }

    private Context context;
    private GetStatusListener getStatusListener;
    AppProgressDialog appProgressDialog;

    public GetAllStatusAsync(Context context, GetStatusListener getStatusListener) {
        this.context = context;
        this.getStatusListener = getStatusListener;
        appProgressDialog = new AppProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        appProgressDialog.showDialog();
    }

    @Override
    protected ArrayList<File> doInBackground(Void... voids) {
        ArrayList<File> listStatuses = new ArrayList<>();
        String[] permissions = { permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE };
        // Both read and write storage permissions must be granted; otherwise the list stays empty
        // rather than the task failing.
        if (AppMethod.hasPermissions(context, permissions)) {
            File rootFile = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
            if (rootFile.exists() && rootFile.isDirectory()) {
                listStatuses.addAll(Arrays.asList(new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)).listFiles()));
            }
        }
        return listStatuses;
    }

    @Override
    protected void onPostExecute(ArrayList<File> statusList) {
        super.onPostExecute(statusList);
        // Any exception from dismissing the dialog or from the listener is shown as a short Toast
        // of its message instead of propagating.
        try {
            appProgressDialog.dismissDialog();
            getStatusListener.onResult(statusList);

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
