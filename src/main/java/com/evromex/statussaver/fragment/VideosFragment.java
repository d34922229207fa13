/*
 * Shows a three-column grid of the video files that GetAllStatusAsync reports, sorted newest
 * first, and lets the user open one in a preview screen or select several for deletion. getData is
 * the single reload path: each copy, delete, cancel, permission grant or preview result ends by
 * calling it, and it clears and refills the same videoList that the adapter was built with. A long
 * press enters selection mode, which shows the delete/cancel bar, hides the refresh icon and
 * disables swipe-to-refresh until the selection is emptied. Deleted file names are written through
 * SQLiteHelper, and swipe or icon refresh runs CopyAllStatusAsync before reloading.
 */
package com.evromex.statussaver.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.evromex.statussaver.MyApplication;
import com.evromex.statussaver.R;
import com.evromex.statussaver.activity.VideoPreviewActivity;
import com.evromex.statussaver.adapter.MediaAdapter;
import com.evromex.statussaver.async.CopyAllStatusAsync;
import com.evromex.statussaver.async.GetAllStatusAsync;
import com.evromex.statussaver.database.SQLiteHelper;
import com.evromex.statussaver.globle.AppMethod;
import com.evromex.statussaver.model.MediaModel;
import com.evromex.statussaver.utils.ItemClickSupport;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VideosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code matched in onRequestPermissionsResult, so a grant made after getData's request
     * triggers the load again.
     */
    private static final int FILE_PERMISSION_REQUEST_CODE = 6471;
    /**
     * Request code matched in onActivityResult; only a RESULT_OK return from the preview screen
     * reloads the list.
     */
    private static final int PREVIEW_REQUEST_CODE = 2561;
    /**
     * Root view kept in a field so a later onCreateView can detach it from its old parent before
     * inflating a new one.
     */
    View view;

    SwipeRefreshLayout srlMain;

    LinearLayout llInfo;

    LinearLayout llNoMedia;

    ImageView imgDelete;
    ImageView imgCancel;
    ImageView imgRefresh;

    RecyclerView rvVideos;
    /**
     * The one list instance handed to the adapter in init; getData clears and refills it in place
     * and then notifies the adapter.
     */
    ArrayList<MediaModel> videoList;

    MediaAdapter fileGridAdapter;

    /**
     * True while the grid is in multi-select mode; item clicks then toggle selection instead of
     * opening the preview.
     */
    boolean selectionEnable = false;
    /**
     * Holds indexes into videoList, not MediaModel objects, so the indexes are only valid until
     * the next getData rebuilds the list.
     */
    ArrayList<Integer> selectedPositionList = new ArrayList<>();
    /**
     * Set just before the dialog is shown, so the dialog's button handlers can reach and dismiss
     * it.
     */
    AlertDialog alertDeleteDialog = null;

    AdView adView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Detaches a view left from an earlier onCreateView so it no longer sits in its previous
        // container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // The order below matters: init finds the views and creates the list and adapter that
            // setUpEvents and getData use, and initAd needs the inflated banner container.
            view = inflater.inflate(R.layout.fragment_videos, container, false);
            initAnalytics();
            init();
            setUpEvents();
            getData();
            initAd();
        } catch (InflateException e) {
            // If inflation fails, the method returns whatever view was held before, which is null
            // on the first call.
            e.printStackTrace();
        }
        return view;
    }

    private void initAnalytics() {
        // Any failure here is only logged, so analytics problems never stop the rest of the view
        // setup.
        try {
            // Obtain the shared Tracker instance.
            MyApplication application = (MyApplication) getActivity().getApplication();
            Tracker tracker = application.getDefaultTracker();
            tracker.setScreenName("Videos Fragment");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        srlMain = view.findViewById(R.id.srlMain);
        srlMain.setEnabled(true);

        llNoMedia = view.findViewById(R.id.llNoMedia);
        llNoMedia.setVisibility(View.GONE);

        llInfo = view.findViewById(R.id.llInfo);
        imgDelete = llInfo.findViewById(R.id.imgDelete);
        imgCancel = llInfo.findViewById(R.id.imgCancel);
        llInfo.setVisibility(View.GONE);

        imgRefresh = view.findViewById(R.id.imgRefresh);
        imgRefresh.setVisibility(View.VISIBLE);

        rvVideos = view.findViewById(R.id.rvVideos);
        // Three videos per row.
        rvVideos.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvVideos.setHasFixedSize(true);
        rvVideos.setItemViewCacheSize(20);

        // Starts empty; the grid fills when getData's async result arrives.
        videoList = new ArrayList<>();
        fileGridAdapter = new MediaAdapter(getActivity(), videoList);
        rvVideos.setAdapter(fileGridAdapter);
    }

    private void setUpEvents() {

        // Swipe-down calls onRefresh on this fragment.
        srlMain.setOnRefreshListener(this);

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, the bar is simply hidden and swipe-to-refresh restored
                // without showing the dialog.
                if (selectedPositionList.size() > 0) {
                    confirmAndDelete();
                } else {
                    srlMain.setEnabled(true);
                    llInfo.setVisibility(View.GONE);
                    imgRefresh.setVisibility(View.VISIBLE);
                }
            }
        });

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // After clearing, getData rebuilds videoList from the files with new MediaModel
                // objects, replacing the ones whose selected flag was set.
                selectedPositionList.clear();
                if (selectedPositionList.size() == 0) {
                    selectionEnable = false;
                    srlMain.setEnabled(true);
                    llInfo.setVisibility(View.GONE);
                    imgRefresh.setVisibility(View.VISIBLE);
                }

                getData();
            }
        });

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Without storage permission the tap does nothing; no permission request is made
                // from here.
                if (AppMethod.hasPermissions(getActivity(), permissions)) {
                    new CopyAllStatusAsync(getActivity(), new CopyAllStatusAsync.GetStatusListener() {
                        @Override
                        public void onResult(ArrayList<File> mediaList) {
                            // Stops a spinner that a swipe may have started, then reloads the grid
                            // from disk.
                            srlMain.setRefreshing(false);
                            getData();
                        }
                    }).execute();
                }
            }
        });

        ItemClickSupport.addTo(rvVideos).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Open the preview, or toggle the item while in selection mode
                if (!selectionEnable) {
                    Intent intent = new Intent(getActivity(), VideoPreviewActivity.class);
                    // The full current list plus the tapped index are passed so the preview can
                    // start at that item.
                    intent.putExtra("videoFileList", videoList);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, PREVIEW_REQUEST_CODE);
                } else {
                    setSelected(position);
                }
            }
        });

        ItemClickSupport.addTo(rvVideos).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                // Entering selection mode disables swipe-to-refresh, so a reload cannot reorder
                // videoList while indexes are held in selectedPositionList.
                selectionEnable = true;
                srlMain.setEnabled(false);
                llInfo.setVisibility(View.VISIBLE);
                imgRefresh.setVisibility(View.GONE);
                setSelected(position);
                // Returning true marks the long press as handled.
                return true;
            }
        });

    }

    /**
     * The parameter is an Integer on purpose: remove(position) then calls List.remove(Object) and
     * removes the matching value, not the element at that index. Example: with [5, 2] selected,
     * deselecting 2 removes the value 2 and leaves [5]; the int overload would look for index 2
     * and throw.
     */
    private void setSelected(Integer position) {

        // Flips the model's flag first; the check below reads the new state to decide whether to
        // add or remove the index.
        videoList.get(position).setSelected(!videoList.get(position).isSelected());
        fileGridAdapter.notifyItemChanged(position);

        if (videoList.get(position).isSelected()) {
            selectedPositionList.add(position);
        } else {
            selectedPositionList.remove(position);
        }

        // Deselecting the last item leaves selection mode automatically.
        if (selectedPositionList.size() == 0) {
            selectionEnable = false;
            srlMain.setEnabled(true);
            llInfo.setVisibility(View.GONE);
            imgRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void confirmAndDelete() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm_delete, null);
        dialogBuilder.setView(dialogView);
        // Not cancelable, so the dialog closes only through its two buttons, each of which clears
        // the selection.
        dialogBuilder.setCancelable(false);

        Button btnDelete = dialogView.findViewById(R.id.btnDelete);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Without permission nothing is deleted, but the selection is still cleared and
                // the list reloaded below.
                if (AppMethod.hasPermissions(getActivity(), permissions)) {

                    for (int i = 0; i < selectedPositionList.size(); i++) {

                        // Each file is tried on its own, so an exception on one is logged and the
                        // loop moves on to the next index.
                        try {

                            // A name is recorded only when its file was really deleted.
                            if (videoList.get(selectedPositionList.get(i)).getMediaFile().exists()
                                    && videoList.get(selectedPositionList.get(i)).getMediaFile().delete()) {
                                // A helper is opened and closed per deleted file.
                                SQLiteHelper sqLiteHelper = new SQLiteHelper(getActivity());
                                sqLiteHelper.open();
                                // Stores only the name after the last slash; for example,
                                // /x/y/clip.mp4 is recorded as clip.mp4.
                                sqLiteHelper.insertDeletedStatusDetail(videoList.get(selectedPositionList.get(i)).getMediaFile().getAbsolutePath().substring(videoList.get(selectedPositionList.get(i)).getMediaFile().getAbsolutePath().lastIndexOf("/") + 1));
                                sqLiteHelper.close();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                selectedPositionList.clear();
                if (selectedPositionList.size() == 0) {
                    selectionEnable = false;
                    srlMain.setEnabled(true);
                    llInfo.setVisibility(View.GONE);
                    imgRefresh.setVisibility(View.VISIBLE);
                }

                // Reloading rebuilds videoList from what is still on disk, so deleted files drop
                // out of the grid.
                getData();

                if (alertDeleteDialog != null && alertDeleteDialog.isShowing())
                    alertDeleteDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPositionList.clear();
                if (selectedPositionList.size() == 0) {
                    selectionEnable = false;
                    srlMain.setEnabled(true);
                    llInfo.setVisibility(View.GONE);
                    imgRefresh.setVisibility(View.VISIBLE);
                }

                getData();

                if (alertDeleteDialog != null && alertDeleteDialog.isShowing())
                    alertDeleteDialog.dismiss();
            }
        });

        alertDeleteDialog = dialogBuilder.create();
        alertDeleteDialog.show();

    }

    /**
     * Loads asynchronously when storage permission is held; otherwise it asks for permission and
     * onRequestPermissionsResult calls it again once everything is granted.
     */
    private void getData() {

        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (AppMethod.hasPermissions(getActivity(), permissions)) {
            new GetAllStatusAsync(getActivity(), new GetAllStatusAsync.GetStatusListener() {
                @Override
                public void onResult(ArrayList<File> mediaList) {
                    try {
                        // Cleared even when the result is null or empty, so the grid then shows no
                        // items and the empty-state layout.
                        videoList.clear();
                        if (mediaList != null && mediaList.size() > 0) {

                            // Newest files first
                            Collections.sort(mediaList, new Comparator<File>() {
                                @Override
                                public int compare(File o1, File o2) {
                                    // Arguments are swapped to sort descending: a file modified at
                                    // 200 comes before one modified at 100.
                                    return Long.compare(o2.lastModified(), o1.lastModified());
                                }
                            });

                            for (int i = 0; i < mediaList.size(); i++) {
                                // Only paths whose guessed MIME type is a video type are kept;
                                // other media from the same result are skipped.
                                if (isVideoFile(mediaList.get(i).getAbsolutePath())) {
                                    videoList.add(new MediaModel(mediaList.get(i)));
                                }
                            }

                            // The empty-state layout depends on the filtered list, so a result
                            // containing only non-video files still shows it.
                            if (videoList.size() > 0)
                                llNoMedia.setVisibility(View.GONE);
                            else
                                llNoMedia.setVisibility(View.VISIBLE);
                        } else {
                            llNoMedia.setVisibility(View.VISIBLE);
                        }
                        fileGridAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        // Any failure while rebuilding is shown to the user as a short toast with
                        // the exception message.
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        } else {
            requestPermissions(permissions, FILE_PERMISSION_REQUEST_CODE);
        }
    }

    private void initAd() {
        // The banner placement id comes from a string resource; the banner is attached to the
        // layout's container and then loaded.
        adView = new AdView(getActivity(), getString(R.string.banner_ad_id), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = view.findViewById(R.id.banner_container);
        adContainer.addView(adView);

        adView.loadAd();
    }

    @Override
    public void onDestroyView() {
        // The banner of this view is released with it; onCreateView makes a new one.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code and result are checked so that closing the preview without RESULT_OK
        // leaves the list as it is.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PREVIEW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == FILE_PERMISSION_REQUEST_CODE) {
            // If any permission is denied, nothing is loaded and no new request is made.
            if (AppMethod.isAllPermissionGranted(grantResults)) {
                getData();
            }
        }
    }

    /**
     * Decides by file name alone through the platform's extension-to-MIME map; an unknown
     * extension yields null and returns false, and a name mapped to image/jpeg also returns false.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    public void onRefresh() {
        // A Handler created without a Looper argument posts to the calling thread's looper, so the
        // delayed task runs on the same thread that delivered the refresh.
        Handler handler = new Handler();
        // Waits 1000 ms before copying, then stops the refresh spinner and reloads when the copy
        // finishes. Without storage permission it only stops the spinner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (AppMethod.hasPermissions(getActivity(), permissions)) {
                    new CopyAllStatusAsync(getActivity(), new CopyAllStatusAsync.GetStatusListener() {
                        @Override
                        public void onResult(ArrayList<File> mediaList) {
                            srlMain.setRefreshing(false);
                            getData();
                        }
                    }).execute();
                } else {
                    srlMain.setRefreshing(false);
                }

            }
        }, 1000);


    }
}
