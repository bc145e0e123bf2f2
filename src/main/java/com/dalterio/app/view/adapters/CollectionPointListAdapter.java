/*
 * Lists CollectionPoint entries as emirate_list_item rows and reports a tapped row to
 * PickUpInterface.selectPickupPoint. A name can carry a link. When isCollectionPoint is true and
 * the name contains "http", the row shows the name with the link stripped, plus a map icon that
 * opens the link. Otherwise the raw name is shown and the icon is hidden.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CollectionPoint;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.interfaces.PickUpInterface;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class CollectionPointListAdapter extends RecyclerView.Adapter<CollectionPointListAdapter.DataViewHolder> {
    private final Context context;

    ArrayList<CollectionPoint> data;
    PickUpInterface pickUpInterface;
    /**
     * This defaults to true for the three-argument constructor. Only the four-argument constructor
     * can turn it off, and then names with links are shown verbatim.
     */
    boolean isCollectionPoint = true;


    public CollectionPointListAdapter(Context context, ArrayList<CollectionPoint> data, PickUpInterface pickUpInterface) {
        this.context = context;
        this.data = data;
        this.pickUpInterface = pickUpInterface;
    }
    public CollectionPointListAdapter(Context context, ArrayList<CollectionPoint> data, PickUpInterface pickUpInterface, boolean isCollectionPoint) {
        this.context = context;
        this.data = data;
        this.pickUpInterface = pickUpInterface;
        this.isCollectionPoint = isCollectionPoint;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emirate_list_item,
                parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        CollectionPoint point = data.get(position);

        // getCollection_point_name must not be null, since contains would throw. Both branches set
        // the icon visibility and the card listener, so a recycled row never keeps the other
        // branch's state.
        if (point.getCollection_point_name().contains("http") && isCollectionPoint) {
            holder.map_image.setVisibility(View.VISIBLE);

            holder.tv_name.setText(Utilities.textWithoutLink(point.getCollection_point_name()));
            holder.wrapper.setOnClickListener(v -> pickUpInterface.selectPickupPoint(point));
            holder.map_image.setOnClickListener(v -> {
                // Utilities.getMapLink pulls the URL out of the same name string that
                // textWithoutLink strips for display.
                String mapUrl = Utilities.getMapLink(point.getCollection_point_name());
                Log.e("MapUrl", "" + mapUrl);
                Uri gmmIntentUri = Uri.parse(mapUrl);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Tying the intent to the Maps package makes resolveActivity return null when that
                // app is absent, which is what sends control to the fallback branch.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(mapIntent);
                } else {
                    // Google Maps not installed: open the link in any viewer
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));

                    context.startActivity(browserIntent);
                }
            });

        } else {
            holder.map_image.setVisibility(View.GONE);
            holder.tv_name.setText(point.getCollection_point_name());
            // Tapping the card selects the point in both branches. Only the icon's click differs.
            holder.wrapper.setOnClickListener(v -> pickUpInterface.selectPickupPoint(point));
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {
        TextView  tv_name;
        ImageView map_image;
        MaterialCardView  wrapper;
        DataViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            map_image = itemView.findViewById(R.id.map_image);
            wrapper = itemView.findViewById(R.id.wrapper);

        }
    }
}
