/*
 * Plays a list of video files passed in through the intent, starting at a given index, with
 * next/previous navigation, share, an orientation toggle and delete after confirmation. onCreate
 * reads the extras, then sets up the toolbar, analytics, views, player and click handlers in that
 * order. initVideoView and setUpEvents depend on videoFileList and position from initArguments and
 * on the views found by init. position is the shared cursor that the playback callbacks, share and
 * delete all read. A successful delete returns RESULT_OK to the caller, and updateFlag carries the
 * same result through onBackPressed.
 */
package com.evromex.statussaver.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evromex.statussaver.MyApplication;
import com.evromex.statussaver.R;
import com.evromex.statussaver.globle.AppMethod;
import com.evromex.statussaver.model.MediaModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.khizar1556.mkvideoplayer.MKPlayer;

import java.util.ArrayList;

public class VideoPreviewActivity extends AppCompatActivity {

    /**
     * List received as a serializable extra; this class only reads it, indexed by position.
     */
    ArrayList<MediaModel> videoFileList;
    /**
     * Index of the video currently playing; the navigation callbacks keep it between 0 and size-1.
     */
    int position;
    /**
     * Becomes true only after a successful delete, so that onBackPressed returns RESULT_OK.
     */
    boolean updateFlag = false;
    MKPlayer mkplayer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from a setup step is printed and the steps after it are skipped.
        try {
            setContentView(R.layout.activity_video_preview);

            initArguments();
            initActionBar();
            initAnalytics();
            init();
            initVideoView();
            setUpEvents();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void initArguments() {
        // Without the list extra the activity calls finish. That call does not return from
        // onCreate, so the later setup steps still run. position defaults to 0 when its extra is
        // absent.
        if(getIntent().hasExtra("videoFileList")) {
            videoFileList = (ArrayList<MediaModel>) getIntent().getSerializableExtra("videoFileList");
            position = getIntent().getIntExtra("position", 0);
        } else {
            finish();
        }
    }

    Toolbar mToolbar;
    private void initActionBar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // An empty title leaves only the up arrow visible on the toolbar.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up navigation goes through onBackPressed, so it applies the same updateFlag
                // result handling as the back key.
                onBackPressed(); //override onBackPressed() method as you want
            }
        });
    }

    private void initAnalytics() {
        try {
            // Obtain the shared Tracker instance.
            MyApplication application = (MyApplication) getApplication();
            Tracker mTracker = application.getDefaultTracker();

            mTracker.setScreenName("Video Preview Activity");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    LinearLayout llBottomOptions;
    ImageView imgShare, imgFullScreen, imgDelete;

    private void init() {
        llBottomOptions = findViewById(R.id.llBottomOptions);
        imgShare = findViewById(R.id.imgShare);
        imgFullScreen = findViewById(R.id.imgFullScreen);
        imgDelete = findViewById(R.id.imgDelete);
    }

    private void initVideoView() {
        mkplayer = new MKPlayer(this);
        mkplayer.setShowNavIcon(false);
        // When a video ends, the next one plays if there is one. For example, with 3 videos and
        // position 2, the check 2 < 2 fails and playback stops on the last video.
        mkplayer.onComplete(new Runnable() {
            @Override
            public void run() {
                if(position < (videoFileList.size()-1)){
                    position = position + 1;
                    mkplayer.play(videoFileList.get(position).getMediaFile().getAbsolutePath());
                }
            }
        });
        // The next and previous buttons move position by one only within the list bounds; pressing
        // previous at position 0 does nothing.
        mkplayer.setPlayerCallbacks(new MKPlayer.playerCallbacks() {
            @Override
            public void onNextClick() {
                if(position < (videoFileList.size()-1)){
                    position = position + 1;
                    mkplayer.play(videoFileList.get(position).getMediaFile().getAbsolutePath());
                }
            }

            @Override
            public void onPreviousClick() {
                if(position > 0){
                    position = position - 1;
                    mkplayer.play(videoFileList.get(position).getMediaFile().getAbsolutePath());
                }
            }
        });
        // Initial playback starts from the index passed in the intent.
        mkplayer.play(videoFileList.get(position).getMediaFile().getAbsolutePath());
    }

    private void setUpEvents() {
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);

                // The current file is shared as a file Uri with the wildcard type through a system
                // chooser.
                Uri myUri = Uri.fromFile(videoFileList.get(position).getMediaFile());

                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_STREAM, myUri);
                startActivity(Intent.createChooser(intent, "Share video using"));
            }
        });

        imgFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between portrait and landscape based on the current configuration; any
                // other orientation value leaves the request unchanged.
                switch (getResources().getConfiguration().orientation){
                    case Configuration.ORIENTATION_LANDSCAPE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }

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
     * Kept as a field because the button listeners are created before the dialog exists and must
     * dismiss it when clicked.
     */
    AlertDialog alertDeleteDialog = null;
    private void confirmAndDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPreviewActivity.this);

        View view = getLayoutInflater().inflate(R.layout.dialog_confirm_delete, null);
        builder.setView(view);
        // The dialog is not cancelable, so only the Delete and Cancel buttons close it.
        builder.setCancelable(false);

        Button btnDelete = view.findViewById(R.id.btnDelete);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deleteFile runs before the dismiss. If permissions are missing, the dialog
                // closes while the permission request is still pending, and the deletion resumes
                // from onRequestPermissionsResult.
                deleteFile();
                if (alertDeleteDialog != null && alertDeleteDialog.isShowing())
                {
                    alertDeleteDialog.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDeleteDialog != null && alertDeleteDialog.isShowing())
                {
                    alertDeleteDialog.dismiss();
                }
            }
        });



        alertDeleteDialog = builder.create();
        alertDeleteDialog.show();
    }

    /**
     * Matched in onRequestPermissionsResult to retry the deletion once the user responds.
     */
    private final static int FILE_PERMISSION_REQUEST_CODE = 5454;

    private void deleteFile() {

        // Both read and write storage permissions must be held. If either is missing, both are
        // requested and nothing is deleted yet.
        String[] mPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (AppMethod.hasPermissions(VideoPreviewActivity.this, mPermissions)) {
            // If the file no longer exists, nothing happens and no message is shown.
            if(videoFileList.get(position).getMediaFile().exists()){
                // Playback is stopped before the file being played is deleted.
                if(mkplayer!=null){
                    if(mkplayer.isPlaying()){
                        mkplayer.stop();
                    }
                }

                boolean isDeleted = videoFileList.get(position).getMediaFile().delete();
                if(isDeleted){
                    updateFlag = true;
                    // RESULT_OK tells the caller that a file was removed, and this activity then
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    AppMethod.showAlertWithOk(VideoPreviewActivity.this, getString(R.string.app_name), "Error occured during delete this file!");
                }
            }
        } else {
            ActivityCompat.requestPermissions(VideoPreviewActivity.this, mPermissions, FILE_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case FILE_PERMISSION_REQUEST_CODE:
                // The delete is retried only when every requested permission was granted; a denial
                // ends silently.
                if(AppMethod.isAllPermissionGranted(grantResults)){
                    deleteFile();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After a delete, back returns RESULT_OK. Otherwise the default back handling runs and no
        // result is set here.
        if(updateFlag){
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Playback is stopped whenever the activity leaves the foreground, before the superclass
        // pause runs.
        if(mkplayer!=null){
            if(mkplayer.isPlaying()){
                mkplayer.stop();
            }
        }
        super.onPause();
    }
}
