/*
 * Shows saved status images in a three-column grid, with selection and delete, refresh and
 * preview. onCreateView inflates the layout, binds the views, attaches listeners, then calls
 * getData. getData reads the status files in the background, sorts them newest first and keeps
 * only image files. It fills imageList, the same list the MediaAdapter draws from. A long press
 * enters selection mode, tracked by selectionEnable and selectedPositionList; deleting removes the
 * files, records their names in SQLite and reloads. Refreshing by swipe or button runs
 * CopyAllStatusAsync and then getData, and a missing storage permission makes getData request it,
 * reloading once it is granted.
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
import com.evromex.statussaver.activity.ImagePreviewActivity;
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

public class ImagesFragment extends Fragment {

    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult to tell this
     * fragment's own requests apart from any others.
     */
    private static final int FILE_PERMISSION_REQUEST_CODE = 7841;
    private static final int PREVIEW_REQUEST_CODE = 7812;
    View view;
    AdView adView;
    LinearLayout llNoMedia;
    RecyclerView rvImages;
    SwipeRefreshLayout srlMain;
    /**
     * This exact list instance is handed to MediaAdapter in init and is only cleared and refilled
     * in place, so replacing it with a new list would leave the adapter drawing stale data.
     */
    ArrayList<MediaModel> imageList;
    MediaAdapter imagesGridAdapter;
    LinearLayout llInfo;
    ImageView imgDelete, imgCancel, imgRefresh;
    boolean selectionEnable = false;
    /**
     * Holds indexes into imageList, not the models themselves, so the entries are only valid until
     * getData rebuilds the list; every path that reloads clears it first.
     */
    ArrayList<Integer> selectedPositionList = new ArrayList<>();
    /**
     * Kept so the dialog's own buttons can dismiss it after they act.
     */
    AlertDialog alertDeleteDialog = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // If a view from an earlier call is still attached to a parent, it is detached before a
        // fresh one is inflated and assigned below.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();

            if (parent != null) {
                parent.removeView(view);
            }
        }

        // Order matters: init creates the views and adapter that setUpEvents and getData use, and
        // initAd needs the inflated view to find the banner container.
        try {
            view = inflater.inflate(R.layout.fragment_images, container, false);
            initAnalytics();
            init();
            setUpEvents();
            getData();
            initAd();
        } catch (InflateException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Any failure here, such as an application object that is not MyApplication, is only logged so
     * the screen still loads without analytics.
     */
    private void initAnalytics() {
        try {
            MyApplication application = (MyApplication) getActivity().getApplication();
            Tracker mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Images Fragment");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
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

        rvImages = view.findViewById(R.id.rvImages);
        // Three columns per row; the cache keeps up to 20 off-screen item views bound so scrolling
        // back does not rebind them.
        rvImages.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvImages.setHasFixedSize(true);
        rvImages.setItemViewCacheSize(20);
        imageList = new ArrayList<>();
        imagesGridAdapter = new MediaAdapter(getActivity(), imageList);
        rvImages.setAdapter(imagesGridAdapter);
    }

    private void setUpEvents() {
        srlMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This method performs the actual data-refresh operation.
                // The method calls setRefreshing(false) when it's finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        String[] PERMISSIONS = {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        };
                        if (AppMethod.hasPermissions(getActivity(), PERMISSIONS)) {
                            // The copied file list passed to onResult is ignored; getData rescans
                            // the folder to rebuild the grid.
                            new CopyAllStatusAsync(getActivity(), new CopyAllStatusAsync.GetStatusListener() {
                                @Override
                                public void onResult(ArrayList<File> mediaFileList) {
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
        });

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Confirm and delete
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
                // getData builds new MediaModel objects, so reloading also clears every item's
                // selected flag, not just the stored positions.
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
                String[] PERMISSIONS = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // Unlike getData, this path never requests permission, so without it the tap does
                // nothing.
                if (AppMethod.hasPermissions(getActivity(), PERMISSIONS)) {
                    new CopyAllStatusAsync(getActivity(), new CopyAllStatusAsync.GetStatusListener() {
                        @Override
                        public void onResult(ArrayList<File> mediaFileList) {
                            srlMain.setRefreshing(false);
                            getData();
                        }
                    }).execute();
                }
            }
        });

        ItemClickSupport.addTo(rvImages)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Outside selection mode a tap opens the preview with the whole list,
                        // serialized into the intent, and the tapped index; a RESULT_OK return
                        // triggers a reload in onActivityResult.
                        if (!selectionEnable) {
                            Intent saved = new Intent(getActivity(), ImagePreviewActivity.class);
                            saved.putExtra("imageFileList", imageList);
                            saved.putExtra("position", position);
                            startActivityForResult(saved, PREVIEW_REQUEST_CODE);
                        } else {
                            setSelected(position);
                        }
                    }
                });

        ItemClickSupport.addTo(rvImages)
                .setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                        // Entering selection mode turns off swipe refresh, so the list is not
                        // rebuilt under the stored positions, and swaps the refresh icon for the
                        // delete and cancel bar.
                        selectionEnable = true;
                        srlMain.setEnabled(false);
                        llInfo.setVisibility(View.VISIBLE);
                        imgRefresh.setVisibility(View.GONE);
                        setSelected(position);
                        return true;
                    }
                });
    }

    /**
     * The parameter is an Integer on purpose: remove(position) then calls remove(Object) and drops
     * that value, not the element at that index. For example, with [5, 2] stored, deselecting item
     * 2 leaves [5]; remove(int) would instead ask for index 2 and throw.
     */
    private void setSelected(Integer position) {
        // The model's flag is toggled first, and its new state decides whether the position is
        // added to or removed from the list.
        imageList.get(position).setSelected(!imageList.get(position).isSelected());
        imagesGridAdapter.notifyItemChanged(position);

        if (imageList.get(position).isSelected()) {
            selectedPositionList.add(position);
        } else {
            selectedPositionList.remove(position);
        }

        // Deselecting the last item leaves selection mode and restores the normal toolbar and
        // swipe refresh.
        if (selectedPositionList.size() == 0) {
            selectionEnable = false;
            srlMain.setEnabled(true);
            llInfo.setVisibility(View.GONE);
            imgRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog cannot be dismissed by back or by touching outside, so one of its two buttons
     * always runs, and both clear the selection and reload.
     */
    private void confirmAndDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm_delete, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        Button btnDelete = dialogView.findViewById(R.id.btnDelete);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] PERMISSIONS = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                if (AppMethod.hasPermissions(getActivity(), PERMISSIONS)) {
                    // Each selected file is recorded only when it existed and delete() returned
                    // true, and it opens and closes its own database connection. An exception on
                    // one file is logged so the rest are still tried.
                    for (int i = 0; i < selectedPositionList.size(); i++) {
                        try {
                            if (imageList.get(selectedPositionList.get(i)).getMediaFile().exists()
                                    && imageList.get(selectedPositionList.get(i)).getMediaFile().delete()) {
                                //insert to deleted status details in DB, once the file is gone
                                SQLiteHelper db = new SQLiteHelper(getActivity());
                                db.open();
                                // Only the name after the last '/' is stored, so
                                // "/sdcard/Status/abc.jpg" is recorded as "abc.jpg".
                                db.insertDeletedStatusDetail(imageList.get(selectedPositionList.get(i)).getMediaFile().getAbsolutePath().substring(imageList.get(selectedPositionList.get(i)).getMediaFile().getAbsolutePath().lastIndexOf("/") + 1));
                                db.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Without permission nothing is deleted, but the selection is still dropped and
                // the grid reloaded.
                selectedPositionList.clear();
                if (selectedPositionList.size() == 0) {
                    selectionEnable = false;
                    srlMain.setEnabled(true);
                    llInfo.setVisibility(View.GONE);
                    imgRefresh.setVisibility(View.VISIBLE);
                }
                getData();
                if (alertDeleteDialog != null && alertDeleteDialog.isShowing()) {
                    alertDeleteDialog.dismiss();
                }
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
                if (alertDeleteDialog != null && alertDeleteDialog.isShowing()) {
                    alertDeleteDialog.dismiss();
                }
            }
        });
        alertDeleteDialog = builder.create();
        alertDeleteDialog.show();
    }


    /**
     * Without storage permission this asks for it instead; onRequestPermissionsResult calls back
     * here once every permission is granted.
     */
    private void getData() {
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (AppMethod.hasPermissions(getActivity(), PERMISSIONS)) {
            new GetAllStatusAsync(getActivity(), new GetAllStatusAsync.GetStatusListener() {
                @Override
                public void onResult(ArrayList<File> mediaFileList) {
                    try {
                        // The list is cleared before the new results are checked, so an empty or
                        // null scan shows the no-media message over an empty grid.
                        imageList.clear();
                        if (mediaFileList != null && mediaFileList.size() > 0) {
                            // Newest files first
                            Collections.sort(mediaFileList, new Comparator<File>() {
                                @Override
                                public int compare(File object1,
                                                   File object2) {
                                    // The arguments are swapped to give descending order: with
                                    // object1 at 100 and object2 at 200, Long.compare(200, 100) is
                                    // positive, so the newer object2 sorts first.
                                    return Long.compare(object2.lastModified(), object1.lastModified());
                                }
                            });
                            for (int i = 0; i < mediaFileList.size(); i++) {
                                // Files are kept by what their name implies, via isImageFile, so
                                // anything else in the status folder is dropped from this grid.
                                if (isImageFile(mediaFileList.get(i).getAbsolutePath())) {
                                    imageList.add(new MediaModel(mediaFileList.get(i)));
                                }
                            }
                            if (imageList.size() > 0) {
                                llNoMedia.setVisibility(View.GONE);
                            } else {
                                llNoMedia.setVisibility(View.VISIBLE);
                            }
                        } else {
                            llNoMedia.setVisibility(View.VISIBLE);
                        }
                        imagesGridAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // Any failure while rebuilding is shown to the user as a short toast with
                        // the exception message, not thrown.
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        } else {
            requestPermissions(PERMISSIONS, FILE_PERMISSION_REQUEST_CODE);
        }
    }

    private void initAd() {
        // A new 50dp-high banner is created for each view, using the placement id from the string
        // resource, and is added to banner_container before it loads.
        adView = new AdView(getActivity(), getString(R.string.banner_ad_id), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = view.findViewById(R.id.banner_container);
        // Add the ad view to the banner container

        adContainer.addView(adView);
        // Request an ad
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads only for this fragment's own request and only when every result is granted; a
        // denial leaves the grid empty until the next attempt.
        if (requestCode == FILE_PERMISSION_REQUEST_CODE && AppMethod.isAllPermissionGranted(grantResults)) {
            getData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result from the preview leaves the grid as it was.
        if (requestCode == PREVIEW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getData();
        }
    }

    /**
     * The check is by file name alone, so content is never read: "photo.jpg" maps to "image/jpeg"
     * and passes, while a name with no known extension gives null and is rejected.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }
}
