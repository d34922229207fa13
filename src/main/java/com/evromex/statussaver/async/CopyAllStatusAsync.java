/*
 * Copies every file in the .Statuses media folder under external storage into a folder named after
 * the app, then hands that folder's files to a listener. onPreExecute shows a progress dialog on
 * the UI thread, and doInBackground copies and lists on a worker thread. onPostExecute then
 * dismisses the dialog and passes the list to GetStatusListener. Files whose names appear in the
 * deletedStatusDetail table are skipped, so the database is opened before the loop and closed
 * after it. Without both storage permissions nothing is copied and an empty list is delivered.
 */
package com.evromex.statussaver.async;

import android.Manifest.permission;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.evromex.statussaver.R;
import com.evromex.statussaver.database.SQLiteHelper;
import com.evromex.statussaver.globle.AppMethod;
import com.evromex.statussaver.view.AppProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

public class CopyAllStatusAsync extends AsyncTask<Void, Void, ArrayList<File>> {
    /**
     * Callback that receives the destination folder's file list on the UI thread; it gets an empty
     * list when a permission or the folder is missing.
     */
    public interface GetStatusListener {
        void onResult(ArrayList<File> statusList);
    }

    Context context;
    GetStatusListener getStatusListener;
    AppProgressDialog appProgressDialog;


    public CopyAllStatusAsync(Context context, GetStatusListener getStatusListener) {
        this.context = context;
        this.getStatusListener = getStatusListener;
        // The dialog is built once here with the caller's Context, so onPreExecute and
        // onPostExecute show and dismiss the same instance.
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
        String[] permissions = {permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE};
        if (AppMethod.hasPermissions(context, permissions)) {
            File rootFile = new File(Environment.getExternalStorageDirectory(),
                    "/WhatsApp/Media/.Statuses");
            if (rootFile.exists() && rootFile.isDirectory()) {
                File dumpFiles[] = rootFile.listFiles();

                SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
                sqLiteHelper.open();
                if (dumpFiles != null
                        && dumpFiles.length > 0) {
                    for (int i = 0; i < dumpFiles.length; i++) {
                        // The key is the text after the last '/', so '/storage/x/.Statuses/a.jpg'
                        // gives 'a.jpg', which is then looked up in deletedStatusDetail.
                        boolean deletedStatusDetailsExists = sqLiteHelper.deletedStatusDetailsExists(dumpFiles[i].getAbsolutePath().substring(dumpFiles[i].getAbsolutePath().lastIndexOf("/") + 1));

                        if (!deletedStatusDetailsExists) {
                            saveFileToDir(context, dumpFiles[i]);
                        }

                    }
                }
                sqLiteHelper.close();
            }

            // The listing happens after the copy loop, so it includes newly copied files together
            // with any already in the folder.
            rootFile = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
            if (rootFile.exists() && rootFile.isDirectory()) {
                listStatuses.addAll(Arrays.asList(new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)).listFiles()));
            }
        }

        return listStatuses;
    }

    @Override
    protected void onPostExecute(ArrayList<File> statusList) {
        super.onPostExecute(statusList);
        appProgressDialog.dismissDialog();
        getStatusListener.onResult(statusList);
    }

    /**
     * Returns true only when the byte transfer finishes; any exception, from creating the folder,
     * creating the file or opening a stream, is printed and gives false.
     */
    private boolean saveFileToDir(Context context, File statusFile) {
        boolean result = false;
        try {
            File rootFile = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));

            String fileName = statusFile.getAbsolutePath().substring(statusFile.getAbsolutePath().lastIndexOf("/") + 1);
            File destinationFile = new File(rootFile.getPath() + File.separator + fileName);

            if (!destinationFile.getParentFile().exists()) {
                destinationFile.getParentFile().mkdirs();
            }
            if (!destinationFile.exists()) {
                destinationFile.createNewFile();

            }

            FileChannel source = null;
            FileChannel destination = null;
            try {
                source = new FileInputStream(statusFile).getChannel();
                // Opening a FileOutputStream truncates an existing destination, so a file copied
                // earlier is overwritten with the current contents.
                destination = new FileOutputStream(destinationFile).getChannel();
                // Copies source.size() bytes from the source into the destination, starting at
                // position 0 of the destination.
                destination.transferFrom(source, 0, source.size());
                result = true;

            } finally {
                // Closing in finally releases both channels even when the transfer throws; an
                // exception from close is caught by the outer handler.
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
