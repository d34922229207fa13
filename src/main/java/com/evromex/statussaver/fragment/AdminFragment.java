/*
 * Builds a screen with two lists: a fixed set of promoted apps and four actions (share, rate,
 * privacy policy, contact). onCreateView inflates the layout, then runs analytics, view lookup,
 * click wiring and data filling in that order. The click handlers and data need the RecyclerViews
 * and adapters created in init. The option handler picks its action by row position, so it depends
 * on the order in which setData adds the option labels. Each action leaves the app through an
 * Intent to the share sheet, the store, a browser or a mail client.
 */
package com.evromex.statussaver.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evromex.statussaver.MyApplication;
import com.evromex.statussaver.R;
import com.evromex.statussaver.activity.TutorialActivity;
import com.evromex.statussaver.adapter.AdminAppAdapter;
import com.evromex.statussaver.adapter.AdminOptionsAdapter;
import com.evromex.statussaver.model.AdminAppModel;
import com.evromex.statussaver.utils.ItemClickSupport;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class AdminFragment extends Fragment {

    View view;
    RecyclerView rvAppList, rvOptions;
    TextView txtNote;
    LinearLayout llAppTutorial;

    AdminAppAdapter adminAppAdapter;
    AdminOptionsAdapter adminOptionsAdapter;

    ArrayList<AdminAppModel> adminAppList;
    ArrayList<String> optionsList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // If a view from an earlier creation is still attached to a parent, it is detached before
        // a new one is inflated into the same field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // An InflateException is printed, and the method returns whatever the field then holds,
        // which may be the earlier view or null.
        try {
            view = inflater.inflate(R.layout.fragment_admin, container, false);
            initAnalytics();
            init();
            setUpEvents();
            setData();
        } catch (InflateException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Reports a screen view named 'Admin Fragment' to the tracker held by MyApplication; any
     * failure is printed and the screen still loads.
     */
    private void initAnalytics() {
        try {
            Tracker mTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
            mTracker.setScreenName("Admin Fragment");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        rvAppList = view.findViewById(R.id.rvAppList);
        rvAppList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both lists start empty here and are filled later by setData.
        adminAppList = new ArrayList<>();
        adminAppAdapter = new AdminAppAdapter(getActivity(), adminAppList);
        rvAppList.setAdapter(adminAppAdapter);

        txtNote = view.findViewById(R.id.txtNote);
        // The admin_note string is parsed as HTML, so its markup shows as formatted text.
        txtNote.setText(Html.fromHtml(getString(R.string.admin_note)));

        llAppTutorial = view.findViewById(R.id.llAppTutorial);

        rvOptions = view.findViewById(R.id.rvOptions);
        rvOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
        optionsList = new ArrayList<>();
        adminOptionsAdapter = new AdminOptionsAdapter(getActivity(), optionsList);
        rvOptions.setAdapter(adminOptionsAdapter);
    }

    private void setUpEvents() {
        llAppTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TutorialActivity.class);
                startActivity(intent);
            }
        });

        //  manage click events of option list
        ItemClickSupport.addTo(rvOptions).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                String uriString;
                String packageName = getActivity().getPackageName();
                // Positions 0 to 3 follow the order of labels added in setData; any other position
                // does nothing.
                switch (position) {
                    case 0:
                        //  share app
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);

                        // Adding text to share
                        uriString = "Hey check out " + getString(R.string.app_name) + " app at: " +
                                "https://play.google.com/store/apps/details?id=" + packageName;
                        // The shared text names the app and gives its store web listing built from
                        // the package name, sent as plain text through ACTION_SEND.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, uriString);
                        shareIntent.setType("text/plain");

                        startActivity(shareIntent);
                        break;

                    case 1:
                        //  rate app
                        try {
                            // The market: scheme opens a store app; when no activity handles it,
                            // ActivityNotFoundException falls back to the same listing opened over
                            // https.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                        break;

                    case 2:
                        //  privacy policy
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        // ACTION_VIEW with an https Uri opens the policy page in whichever browser
                        // handles it.
                        browserIntent.setData(Uri.parse("https://privacy.example/privacy-policy"));
                        startActivity(browserIntent);
                        break;

                    case 3:
                        //  Contact us
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", "support@mail.example", null));
                        // ACTION_SENDTO with a mailto Uri limits targets to mail apps, and the
                        // chooser lets the user pick one each time.
                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                        break;
                }
            }
        });


    }

    private void setData() {
        // Clearing first keeps repeated calls from adding duplicate rows.
        adminAppList.clear();
        adminAppList.add(new AdminAppModel(R.drawable.icon_app_instasaver, "Instagram Downloader - InstWand",
                "https://play.google.com/store/apps/details?id=com.example.videodownloader"));
        adminAppList.add(new AdminAppModel(R.drawable.icon_app_statussaver, "Status Saver - Pro Version",
                "https://play.google.com/store/apps/details?id=com.example.statussaver"));
        // notifyDataSetChanged makes the RecyclerView rebind its rows after the list changes.
        adminAppAdapter.notifyDataSetChanged();

        // The label order here fixes which action each click position runs in setUpEvents.
        optionsList.clear();
        optionsList.add("Share App");
        optionsList.add("Rate Us");
        optionsList.add("Privacy Policy");
        optionsList.add("Contact Us");
        adminOptionsAdapter.notifyDataSetChanged();
    }

}
