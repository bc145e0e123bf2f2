/*
 * Lists areas as tappable names using the emirate_list_item row layout, and hands the tapped
 * AreaData to a PickUpInterface.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.AreaData;
import com.dalterio.app.view.interfaces.PickUpInterface;

import java.util.ArrayList;

public class AreaListAdapter extends RecyclerView.Adapter<AreaListAdapter.DataViewHolder> {
    ArrayList<AreaData> data;
    private final Context context;
    PickUpInterface pickUpInterface;

    public AreaListAdapter(Context context, ArrayList<AreaData> data , PickUpInterface pickUpInterface) {
        this.context = context;
        this.data=data;
        this.pickUpInterface=pickUpInterface;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emirate_list_item, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        AreaData details = data.get(position);
        holder.tv_name.setText(details.getArea_name());
        // Only the name text is clickable. The callback receives the AreaData object bound at that
        // moment, not a position.
        holder.tv_name.setOnClickListener(view -> {
            pickUpInterface.selectArea(details);
        });

    }

    @Override
    public int getItemCount() {
        // The list is read directly on every call, so it must not be null, and whoever owns it
        // must call a notify method after changing it.
        return data.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        DataViewHolder(View v) {
            super(v);
            tv_name=v.findViewById(R.id.tv_name);
        }
    }
}
