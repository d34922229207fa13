/*
 * Shows status media files as thumbnails, marking videos with an overlay icon and selected items
 * with a check icon. Thumbnails are loaded through Universal Image Loader from a decoded file Uri.
 * Whether a file is a video is guessed from its name by the static helpers, which other code can
 * call too. The selected flag lives on each MediaModel, so changing it and notifying the adapter
 * shows or hides the check.
 */
package com.evromex.statussaver.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evromex.statussaver.R;
import com.evromex.statussaver.imageloader.DisplayImageOption;
import com.evromex.statussaver.model.MediaModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLConnection;
import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    ArrayList<MediaModel> mediaModels;
    Context context;
    LayoutInflater inflater;

    public MediaAdapter(Context context, ArrayList<MediaModel> mediaModels) {
        this.context = context;
        this.mediaModels = mediaModels;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Uri myUri = Uri.fromFile(mediaModels.get(position).getMediaFile());
        // Uri.fromFile percent-encodes the path and decode reverses it; for example, a space
        // encoded as %20 becomes a space again.
        String url = Uri.decode(myUri.toString());

        ImageLoader.getInstance().displayImage(url, holder.rvPreviewImage, DisplayImageOption.getDisplayImage());

        // Both visibility states are set explicitly because holders are recycled and would
        // otherwise keep the previous row's overlay.
        if(MediaAdapter.isVideoFile(mediaModels.get(position).getMediaFile().getAbsolutePath())){
            holder.imgIsVideo.setVisibility(View.VISIBLE);
        } else {
            holder.imgIsVideo.setVisibility(View.GONE);
        }

        // The check icon mirrors the model's selected flag on every bind, for the same recycling
        // reason.
        if(mediaModels.get(position).isSelected()){
            holder.imgIsChecked.setVisibility(View.VISIBLE);
        } else {
            holder.imgIsChecked.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mediaModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView rvPreviewImage, imgIsVideo, imgIsChecked;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            rvPreviewImage = itemView.findViewById(R.id.rvPreviewImage);
            imgIsVideo = itemView.findViewById(R.id.imgIsVideo);
            imgIsChecked = itemView.findViewById(R.id.imgIsChecked);

        }
    }

    public static boolean isImageFile(String path) {
        // The guess is based only on the file name. A name ending in .jpg gives image/jpeg, while
        // an unknown or missing extension gives null, which makes both helpers return false.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * Matching on the "video" prefix accepts any video subtype.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

}
