/*
 * RecyclerView adapter that shows one row for each Products entry of the list it is given.
 * onCreateViewHolder inflates quick_summary_list_item, and DataViewHolder looks up the row's five
 * views once. onBindViewHolder then fills those views from the item at that position. The
 * constructor keeps the caller's list itself, and getItemCount reads that list's size, so the rows
 * follow whatever the list holds when the RecyclerView asks.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalterio.app.R;
import com.dalterio.app.model.responses.Products;
import com.dalterio.app.utility.Utilities;

import java.util.ArrayList;

/**
 * One row per product of the quick ticket sales summary: image, name (the summary's _id), ticket
 * price, tickets sold and the amount sold.
 */
public class QuickSummaryListAdapter extends RecyclerView.Adapter<QuickSummaryListAdapter.DataViewHolder> {

    private final Context context;
    private final ArrayList<Products> data;

    public QuickSummaryListAdapter(Context context, ArrayList<Products> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, which attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_summary_list_item, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        Products item = data.get(position);
        // Only the first image of the product is shown. A null or empty image list gives "", so
        // Glide is asked for the bare ImageBaseUrl, and the placeholder shows while that loads.
        String image = item.getProduct_image() != null && !item.getProduct_image().isEmpty() ? item.getProduct_image().get(0) : "";
        Glide.with(context)
                .load(Utilities.ImageBaseUrl + image)
                .placeholder(R.drawable.image_placeholder)
                .into(holder.imageView);
        holder.tv_name.setText(item.get_id());
        // Builds, for example, the currency string followed by " 50 a ticket" when getPrice() is
        // 50.
        holder.tv_price.setText(context.getString(R.string.currency) + " " + item.getPrice() + " a ticket");
        holder.tv_sales_count.setText("Tickets sold: " + item.getSales_count());
        holder.tv_sales.setText(context.getString(R.string.currency) + " " + item.getSales());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the looked-up views so that rebinding a recycled row does not call findViewById again.
     */
    static class DataViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tv_name, tv_price, tv_sales_count, tv_sales;

        DataViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_sales_count = itemView.findViewById(R.id.tv_sales_count);
            tv_sales = itemView.findViewById(R.id.tv_sales);
        }
    }
}
