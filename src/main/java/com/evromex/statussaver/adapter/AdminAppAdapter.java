/*
 * Lists apps in a RecyclerView, showing each AdminAppModel's icon resource and name. Each row has
 * an Open button that sends an ACTION_VIEW intent for that app's URL. The adapter keeps the given
 * list by reference and only reads it, so changes to the list must be followed by the usual notify
 * calls.
 */
package com.evromex.statussaver.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evromex.statussaver.R;
import com.evromex.statussaver.model.AdminAppModel;

import java.util.ArrayList;

public class AdminAppAdapter extends RecyclerView.Adapter<AdminAppAdapter.ViewHolder> {

    ArrayList<AdminAppModel> adminAppList;
    Context context;
    LayoutInflater inflater;

    public AdminAppAdapter(Context context, ArrayList<AdminAppModel> adminAppList) {
        this.context = context;
        this.adminAppList = adminAppList;

        // The inflater comes from the given context and is reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new ViewHolder(inflater.inflate(R.layout.adapter_admin_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // getIcon is used as a drawable resource id, not as a path or bitmap.
        holder.imgLogo.setImageResource(adminAppList.get(position).getIcon());
        holder.txtAppName.setText(adminAppList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return adminAppList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgLogo;
        TextView txtAppName;
        Button btnOpen;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgLogo = itemView.findViewById(R.id.imgLogo);
            txtAppName = itemView.findViewById(R.id.txtAppName);
            btnOpen = itemView.findViewById(R.id.btnOpen);


            // The listener is attached once per holder. It reads getAdapterPosition at click time,
            // so a recycled holder opens the URL of the row it currently shows.
            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(adminAppList.get(getAdapterPosition()).getUrl()));
                    // The intent is started from the adapter's context, and the system chooses
                    // which app handles the URL.
                    context.startActivity(i);
                }
            });
        }
    }
}
