/*
 * Shows a list of plain option strings in a RecyclerView, with one TextView per row inflated from
 * adapter_admin_options. The list is held by reference and only read, and the rows have no click
 * handling here.
 */
package com.evromex.statussaver.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evromex.statussaver.R;

import java.util.ArrayList;

public class AdminOptionsAdapter extends RecyclerView.Adapter<AdminOptionsAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> optionsList;

    public AdminOptionsAdapter(Context context, ArrayList<String> optionsList) {
        this.context = context;
        this.optionsList = optionsList;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself; the parent supplies
        // layout params.
        View view = inflater.inflate(R.layout.adapter_admin_options, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.txtOptions.setText(optionsList.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return optionsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtOptions;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The TextView is looked up once per holder and reused on every bind.
            txtOptions = itemView.findViewById(R.id.txtOptions);
        }
    }
}
