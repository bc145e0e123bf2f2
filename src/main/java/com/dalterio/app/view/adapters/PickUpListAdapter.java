/*
 * Lists the collection points of one CountryData and reports a tapped point to the PickUpInterface
 * it was given. PickUpDataAdapter creates one for each group row it binds.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CollectionPoint;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.view.interfaces.PickUpInterface;

import java.util.ArrayList;

public class PickUpListAdapter extends RecyclerView.Adapter<PickUpListAdapter.DataViewHolder> {

    private final Context context;

    /**
     * Kept alongside data; after the constructor only data is read.
     */
    CountryData countryData;

    ArrayList<CollectionPoint> data;
    PickUpInterface pickUpInterface;

    public PickUpListAdapter(Context context, CountryData countryData,PickUpInterface pickUpInterface) {
        this.context = context;
        this.countryData = countryData;
        // Only the collection point list is taken from countryData. getItemCount reads its size,
        // so getCollectionPoint() must not return null.
        this.data = countryData.getCollectionPoint();
        this.pickUpInterface=pickUpInterface;
    }

    @Override
    public PickUpListAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pickup_title_item, parent, false);
        return new PickUpListAdapter.DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PickUpListAdapter.DataViewHolder holder, int position) {
        CollectionPoint item = data.get(position);
        holder.tv_name.setText(item.getCollection_point_name());
        // The listener is set on the name text, not the whole row, and hands over the exact
        // CollectionPoint bound at this position.
        holder.tv_name.setOnClickListener(l->{
            pickUpInterface.selectPickupPoint(item);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;

        DataViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

}
