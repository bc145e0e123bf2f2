/*
 * Shows the product requests of ProductRequestsActivity as rows with order id, date, collection
 * status and an approval button, plus a collapsible nested list of the order's products. The
 * collection status chooses the status colour and the button background. It also decides whether a
 * tap on the button calls the activity's collectionCodeBox with the order id. Because RecyclerView
 * reuses holders, onBindViewHolder resets the button listener, the nested adapter and the
 * collapsed state on every bind.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.ProductRequestResponseClass;
import com.dalterio.app.view.activities.ProductRequestsActivity;

import java.util.ArrayList;

public class ProductRequestListAdapter extends RecyclerView.Adapter<ProductRequestListAdapter.DataViewHolder> {

    private final Context context;
    /**
     * The empty list created here is replaced in the constructor, so the adapter reads the list
     * the caller passed, by reference.
     */
    ArrayList<ProductRequestResponseClass.ProductRequests> data = new ArrayList<>();

    /**
     * Receives the approval button callback: collectionCodeBox is called on it with the row's
     * order id.
     */
    ProductRequestsActivity activity;

    public ProductRequestListAdapter(Context context, ProductRequestsActivity activity, ArrayList<ProductRequestResponseClass.ProductRequests> data) {
        this.context = context;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public ProductRequestListAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_request_list_item, parent, false);
        return new ProductRequestListAdapter.DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductRequestListAdapter.DataViewHolder holder, int position) {
        ProductRequestResponseClass.ProductRequests item = data.get(position);
        holder.tv_order_id.setText("" + item.getOrder_id());
        holder.tv_date.setText(item.getCreated_at());
        // A null status shows as empty text, since TextView treats a null CharSequence as an empty
        // string.
        holder.tv_status_2.setText(item.getCollection_status());
        // Status matching ignores case. "Collected" and "Expired" get gray buttons and no click
        // listener. Every other status gets red text, the normal button and the listener.
        holder.tv_approval.setOnClickListener(null);
        if (item.getCollection_status() != null && !item.getCollection_status().isEmpty()) {
            if (item.getCollection_status().equalsIgnoreCase("Collected")) {
                holder.tv_status_2.setTextColor(context.getResources().getColor(R.color.dark_green));
                holder.tv_approval.setBackground(context.getResources().getDrawable(R.drawable.lt_gray_button_6));
            } else if (item.getCollection_status().equalsIgnoreCase("Expired")) {
                holder.tv_status_2.setTextColor(context.getResources().getColor(R.color.dark_gray));
                holder.tv_approval.setBackground(context.getResources().getDrawable(R.drawable.lt_gray_button_6));
            } else {
                holder.tv_status_2.setTextColor(context.getResources().getColor(R.color.red));
                holder.tv_approval.setBackground(context.getResources().getDrawable(R.drawable.normal_button_6));
                holder.tv_approval.setOnClickListener(v -> {
                    activity.collectionCodeBox(item.getOrder_id());
                });
            }
        } else {
            holder.tv_status_2.setTextColor(context.getResources().getColor(R.color.red));
            holder.tv_approval.setBackground(context.getResources().getDrawable(R.drawable.normal_button_6));
            holder.tv_approval.setOnClickListener(v -> {
                activity.collectionCodeBox(item.getOrder_id());
            });
        }

        // A new layout manager and OrderProductsListAdapter are attached per bind, so the nested
        // list always reflects this request's order details.
        holder.recyclerView_products.setLayoutManager(new LinearLayoutManager(context));
        OrderProductsListAdapter adapter = new OrderProductsListAdapter(context, item.getOrder_details());
        holder.recyclerView_products.setAdapter(adapter);
        // Every bind starts collapsed, because the holder may have been expanded for another
        // request.
        holder.ll_products.setVisibility(View.GONE);
        holder.isExpanded = false;
        holder.image_arrow.setImageResource(R.drawable.chevron_down);

        // Toggles visibility and arrow together and keeps isExpanded matching, so each tap
        // reverses the previous one.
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

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView_products;
        TextView tv_order_id, tv_date, tv_status_2, tv_products, tv_approval;
        ImageView image_arrow;
        LinearLayout ll_product_expand, ll_products;
        /**
         * Per-holder flag read by the expand click and reset to false on each bind.
         */
        boolean isExpanded = false;

        DataViewHolder(View itemView) {
            super(itemView);
            recyclerView_products = itemView.findViewById(R.id.recyclerView_products);
            image_arrow = itemView.findViewById(R.id.image_arrow);
            ll_product_expand = itemView.findViewById(R.id.ll_product_expand);
            ll_products = itemView.findViewById(R.id.ll_products);
            tv_approval = itemView.findViewById(R.id.tv_approval);
            tv_status_2 = itemView.findViewById(R.id.tv_status_2);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_products = itemView.findViewById(R.id.tv_products);
            tv_order_id = itemView.findViewById(R.id.tv_order_id);
        }
    }

}
