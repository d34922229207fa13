/*
 * Pages through image files in a ViewPager, with one zoomable TouchImageView page per MediaModel.
 * Images are loaded asynchronously by Universal Image Loader from a decoded file Uri. A tap on a
 * page is passed to the EventListener with that page's index. Because getItemPosition always
 * returns POSITION_NONE, notifyDataSetChanged rebuilds every page from the current list.
 */
package com.evromex.statussaver.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evromex.statussaver.R;
import com.evromex.statussaver.imageloader.DisplayImageOption;
import com.evromex.statussaver.model.MediaModel;
import com.evromex.statussaver.view.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImagePreviewAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<MediaModel> imageFileList;
    EventListener eventListener;

    public ImagePreviewAdapter(Context context, ArrayList<MediaModel> imageFileList, EventListener eventListener) {
        this.context = context;
        this.imageFileList = imageFileList;
        this.eventListener = eventListener;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageFileList.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        View itemView = inflater.inflate(R.layout.adapter_image_preview, container, false);

                TouchImageView imgPreviewImage = itemView.findViewById(R.id.imgPreviewImage);

                // The file Uri is decoded back to plain characters before it is handed to the
                // image loader with the shared display options.
                Uri myUri = Uri.fromFile(imageFileList.get(position).getMediaFile());
                String url = Uri.decode(myUri.toString());

                ImageLoader.getInstance().displayImage(url, imgPreviewImage, DisplayImageOption.getDisplayImage());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position stays correct after list changes because POSITION_NONE
                // makes the pager recreate each page, and with it this listener.
                eventListener.onClick(position);
            }
        });
        // Add itemView to ViewPager
        container.addView(itemView);

        return itemView;
    }

    // Removes the page view from ViewPager
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast expects the page root returned by instantiateItem to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        // The page view is itself the key object returned by instantiateItem, so an identity check
        // is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Callback for a tap on a page; it receives the page's index in imageFileList.
     */
    public interface EventListener {
        void onClick(int position);
    }
}
