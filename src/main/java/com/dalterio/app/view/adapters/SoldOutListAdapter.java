/*
 * Shows sold-out products as read-only sold_out_list_item rows, with no click handling. Each row
 * has the product image loaded with Glide, the title, the points cost prefixed with the currency
 * string, the reformatted draw date and the status message from the data.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterio.app.R;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.utility.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SoldOutListAdapter extends RecyclerView.Adapter<SoldOutListAdapter.DataViewHolder> {

    private final Context context;
    private ArrayList<ProductData> productData;

    public SoldOutListAdapter(Context context, ArrayList<ProductData> productData) {
        this.context = context;
        this.productData = productData;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.sold_out_list_item, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        ProductData data = productData.get(position);
        // The image URL is the base URL followed by the product's image path. The placeholder
        // shows until the load finishes, and DiskCacheStrategy.ALL keeps both the original and the
        // resized image on disk.
        Glide.with(context).load(Utilities.ImageBaseUrl + data.getProduct_image())
                .placeholder(R.drawable.iphone_13_max)
                .diskCacheStrategy(DiskCacheStrategy.ALL).
                into(holder.imageView);
        holder.tv_name.setText(data.getTitle());
        holder.tv_ade_points.setText(context.getString(R.string.currency) + " " + data.getAdepoints());
        // The draw date is prefixed with "Draw Date: ", so a date that cannot be parsed still
        // shows, but as its raw text.
        holder.tv_draw_date.setText("Draw Date: " + getFormattedDate(data.getDraw_date()));
        holder.tv_not_participant.setText(data.getStatus_mgs());

    }

    /**
     * Turns "yyyy-MM-dd" into "MMM dd, yyyy" with the default locale's month name.
     * DateFormat.parse reads from the start and may stop early, so text after the day, such as a
     * time, is dropped. If parsing fails, or the input is null, the input string is returned.
     */
    private String getFormattedDate(String dateText) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = formatter.parse(dateText);
            formatter = new SimpleDateFormat("MMM dd, yyyy");
            dateText = formatter.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateText;
    }

    @Override
    public int getItemCount() {
        return productData.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView tv_name, tv_draw_date, tv_not_participant, tv_ade_points;

        DataViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_draw_date = itemView.findViewById(R.id.tv_draw_date);
            tv_not_participant = itemView.findViewById(R.id.tv_not_participant);
            tv_ade_points = itemView.findViewById(R.id.tv_ade_points);
        }


    }

}
