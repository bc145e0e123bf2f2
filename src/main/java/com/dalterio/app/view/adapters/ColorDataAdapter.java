/*
 * Shows one swatch per ColorSizeDetails entry by filling view_color with the entry's colour
 * string. A tapped entry goes back to ProductColorSelectionActivity.setSelectedColor. The adapter
 * is bound to that concrete activity type, not to a callback interface, and keeps no selection of
 * its own.
 */
package com.dalterio.app.view.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.ColorSizeDetails;
import com.dalterio.app.view.activities.ProductColorSelectionActivity;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class ColorDataAdapter extends RecyclerView.Adapter<ColorDataAdapter.DataViewHolder> {
    /**
     * The activity receives every tap, so this adapter can only be created from
     * ProductColorSelectionActivity.
     */
    ProductColorSelectionActivity activity;
    ArrayList<ColorSizeDetails> data;

    public ColorDataAdapter(ProductColorSelectionActivity activity, ArrayList<ColorSizeDetails> data) {
        this.activity = activity;
        this.data = data;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_list_item,
                parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        ColorSizeDetails item = data.get(position);
        // Color.parseColor throws for anything other than "#RRGGBB", "#AARRGGBB" or a supported
        // colour name (null included); the catch keeps binding from failing.
        try {
            holder.view_color.setBackgroundColor(Color.parseColor(item.getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole card is the tap target. The lambda captures the entry bound at this position,
        // and a new listener replaces the old one on each bind, so a recycled row reports its
        // current entry.
        holder.color_cv.setOnClickListener(v -> {
            activity.setSelectedColor(item);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {
        TextView tv_color;
        View view_color;
        MaterialCardView color_cv;

        DataViewHolder(@NonNull View itemView) {
            super(itemView);
            color_cv = itemView.findViewById(R.id.color_cv);
            view_color = itemView.findViewById(R.id.view_color);
            tv_color = itemView.findViewById(R.id.tv_color);
        }
    }
}
