/*
 * Binds each order in a list to a row that shows its id, amount, dates, statuses, decoded
 * collection code and pickup point, and wires up the row's actions. RecyclerView reuses holders,
 * so onBindViewHolder resets every view it touches on each bind. A view left alone would keep the
 * previous order's values. The pickup point name also serves as a map source: when it contains
 * "http", tapping the map icon or the pickup row opens a link built from it, in Google Maps if
 * that resolves and otherwise through a plain view intent. Each row also hosts a nested
 * OrderProductsListAdapter that expands and collapses through a per-holder flag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.OrderData;
import com.dalterio.app.model.responses.OrderDetails;
import com.dalterio.app.utility.Utilities;

import java.util.ArrayList;
import java.util.Base64;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.DataViewHolder> {

    private final Context context;
    /**
     * The list is stored by reference, so item count and row contents follow whatever the caller
     * later does to it. Changes appear only after the caller notifies the adapter.
     */
    private ArrayList<OrderData> data;

    public OrderListAdapter(Context context, ArrayList<OrderData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public OrderListAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_list_item, parent, false);
        return new OrderListAdapter.DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OrderListAdapter.DataViewHolder holder, int position) {
        OrderData orderData = data.get(position);
        // Concatenating with an empty string yields a String whatever type the id has, so the
        // CharSequence overload of setText is the one used.
        holder.tv_order_id.setText("" + orderData.getOrder_id());
        holder.tv_Amount.setText(context.getString(R.string.currency) + " " + orderData.getTotal_price());
        holder.tv_date.setText(orderData.getCreated_at());
        holder.tv_status.setText(orderData.getOrder_status());
        holder.tv_expiry_date.setText(orderData.getExpairy_data());
        // The three writes to tv_status_2 run in order and the last one that applies wins. First
        // comes the raw collection status, then "Pending to collect" if that status is null or
        // empty, then "Donated" if there is no pickup point name. For example, a status of
        // "Collected" with an empty point name ends up showing "Donated".
        holder.tv_status_2.setText(orderData.getCollection_status());
        if (orderData.getCollection_status() == null || orderData.getCollection_status().isEmpty())
            holder.tv_status_2.setText("Pending to collect");
        if (orderData.getCollection_point_name() == null || orderData.getCollection_point_name().isEmpty())
            holder.tv_status_2.setText("Donated");
        // Only a null code hides the row; an empty string still shows the label with nothing after
        // it. Base64.getDecoder() throws IllegalArgumentException for text that is not valid
        // Base64, and new String(byte[]) uses the platform default charset.
        if (orderData.getCollection_code() != null) {
            holder.tv_collection_code.setVisibility(View.VISIBLE);
            holder.tv_collection_code.setText("Collection Code: " + new String(Base64.getDecoder().decode(orderData.getCollection_code())));
        } else {
            // The text is overwritten before hiding, so the hidden view holds no code left from a
            // previously bound order.
            holder.tv_collection_code.setText("xxxxxxx");
            holder.tv_collection_code.setVisibility(View.GONE);
        }

        // The displayed name goes through Utilities.textWithoutLink. The map links below are built
        // from the unfiltered name.
        holder.tv_pick_up_point.setText(Utilities.textWithoutLink(orderData.getCollection_point_name()));
        if (orderData.getCollection_point_name() != null && !orderData.getCollection_point_name().isEmpty()) {
            holder.ll_pickup_point.setVisibility(View.VISIBLE);
        } else {
            holder.ll_pickup_point.setVisibility(View.GONE);
        }
        // Both click targets run the same steps. Utilities.getMapLink turns the full point name
        // into a URL, and an ACTION_VIEW intent is pinned to the Google Maps package. If no
        // activity resolves for it, an unpinned ACTION_VIEW intent with the same URL is started.
        // The name is read at click time from the orderData captured at bind time.
        if (orderData.getCollection_point_name() != null && orderData.getCollection_point_name().contains("http")) {
            holder.image_map.setVisibility(View.VISIBLE);
            holder.image_map.setOnClickListener(v -> {
                String mapUrl = Utilities.getMapLink(orderData.getCollection_point_name());
                Log.e("MapUrl", "" + mapUrl);
                Uri gmmIntentUri = Uri.parse(mapUrl);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                // resolveActivity returns null when the pinned package cannot handle the intent,
                // and that null is what selects the browser-style fallback.
                if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(mapIntent);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
                    context.startActivity(browserIntent);
                }
            });
            holder.ll_pickup_point.setOnClickListener(v -> {
                String mapUrl = Utilities.getMapLink(orderData.getCollection_point_name());
                Log.e("MapUrl", "" + mapUrl);
                Uri gmmIntentUri = Uri.parse(mapUrl);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(mapIntent);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
                    context.startActivity(browserIntent);
                }
            });
        } else {
            holder.image_map.setVisibility(View.GONE);
            // An empty listener replaces any map listener left on a recycled row from an order
            // that had a link, so tapping this row does nothing.
            holder.ll_pickup_point.setOnClickListener(v -> {
            });
        }

        if (orderData.getOrder_details() != null && !orderData.getOrder_details().isEmpty()) {
            // Only the first product is summarized, as name, "x" and quantity with no spaces. For
            // example, "Rice" and 2 give "Ricex2".
            holder.tv_products.setText(orderData.getOrder_details().get(0).getProduct_name() + "x" + orderData.getOrder_details().get(0).getQuantity());
        }

        // A fresh layout manager and adapter are attached on every bind, so the nested list always
        // shows this order's details.
        holder.recyclerView_products.setLayoutManager(new LinearLayoutManager(context));
        OrderProductsListAdapter adapter = new OrderProductsListAdapter(context, orderData.getOrder_details());
        holder.recyclerView_products.setAdapter(adapter);
        // Collapsed state is reset here because a recycled holder may have been left expanded for
        // a different order.
        holder.ll_products.setVisibility(View.GONE);
        holder.isExpanded = false;
        holder.image_arrow.setImageResource(R.drawable.chevron_down);

        // The click toggles the nested list and the arrow together and keeps isExpanded in step,
        // so the next tap goes the other way.
        holder.ll_product_expand.setOnClickListener(v -> {
            if (holder.isExpanded) {
                holder.ll_products.setVisibility(View.GONE);
                holder.image_arrow.setImageResource(R.drawable.chevron_down);
                holder.isExpanded = false;
            } else {
                holder.ll_products.setVisibility(View.VISIBLE);
                holder.image_arrow.setImageResource(R.drawable.chevron_up);
                holder.isExpanded = true;
            }
        });
        holder.tv_download.setOnClickListener(v->{
            // The download is requested through Utilities.downloadPdf with this adapter's context
            // and the id of the order captured at bind time.
            Utilities.downloadPdf(context,orderData.getOrder_id());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView_products;
        TextView tv_order_id, tv_Amount, tv_date, tv_status_2, tv_collection_code, tv_expiry_date, tv_pick_up_point, tv_products, tv_status,tv_download;
        ImageView image_arrow, image_map;
        LinearLayout ll_product_expand, ll_products, ll_pickup_point;
        /**
         * Per-row expansion flag, meaningful only between binds, since onBindViewHolder sets it
         * back to false.
         */
        boolean isExpanded = false;

        DataViewHolder(View itemView) {
            super(itemView);
            recyclerView_products = itemView.findViewById(R.id.recyclerView_products);
            ll_pickup_point = itemView.findViewById(R.id.ll_pickup_point);
            image_map = itemView.findViewById(R.id.image_map);
            image_arrow = itemView.findViewById(R.id.image_arrow);
            ll_product_expand = itemView.findViewById(R.id.ll_product_expand);
            ll_products = itemView.findViewById(R.id.ll_products);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_Amount = itemView.findViewById(R.id.tv_Amount);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_collection_code = itemView.findViewById(R.id.tv_collection_code);
            tv_status_2 = itemView.findViewById(R.id.tv_status_2);
            tv_expiry_date = itemView.findViewById(R.id.tv_expiry_date);
            tv_pick_up_point = itemView.findViewById(R.id.tv_pick_up_point);
            tv_products = itemView.findViewById(R.id.tv_products);
            tv_order_id = itemView.findViewById(R.id.tv_order_id);
            tv_download=itemView.findViewById(R.id.tv_download);
        }
    }

}
