/*
 * Lists the products of one order, one row per OrderDetails with its name and quantity.
 * OrderListAdapter and ProductRequestListAdapter each create one per bound row for their nested
 * product lists.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.OrderDetails;

import java.util.ArrayList;

public class OrderProductsListAdapter extends RecyclerView.Adapter<OrderProductsListAdapter.DataViewHolder> {

    private final Context context;
    /**
     * Stored by reference; getItemCount reads its size on every call, so the list must not be
     * null.
     */
    private ArrayList<OrderDetails> data;

    public OrderProductsListAdapter(Context context, ArrayList<OrderDetails> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public OrderProductsListAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_product_list_item, parent, false);
        return new OrderProductsListAdapter.DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OrderProductsListAdapter.DataViewHolder holder, int position) {
        OrderDetails item = data.get(position);
        // Appending an empty string turns a null name into the text "null" rather than passing
        // null to setText.
        holder.tv_name.setText(item.getProduct_name() + "");
        // The quantity is prefixed with " x ", so 3 shows as " x 3".
        holder.tv_quantity.setText(" x " + item.getQuantity());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {

        TextView tv_quantity, tv_name;

        DataViewHolder(View itemView) {
            super(itemView);
            tv_quantity = itemView.findViewById(R.id.tv_quantity);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

}
