/*
 * Shows each order line as product name, unit price times quantity, and a line subtotal, each
 * amount prefixed with the currency string resource. The subtotal is computed locally when
 * possible and otherwise taken from the item.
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
import com.dalterio.app.model.responses.OrderDetails;

import java.util.ArrayList;

public class ProductQListAdapter extends RecyclerView.Adapter<ProductQListAdapter.MyViewHolder> {
    ArrayList<OrderDetails> data;
    Context context;

    public ProductQListAdapter(Context context, ArrayList<OrderDetails> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_q_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        OrderDetails item = data.get(position);
        holder.tv_product.setText(item.getProduct_name());
        // Price and quantity are joined with a multiplication sign, so a price of 12 and a
        // quantity of 3 read as the currency, a space, then "12×3".
        holder.tv_quantity.setText(context.getString(R.string.currency) + " " + item.getPrice() + "×" + item.getQuantity());

        holder.tv_subTotal.setText(context.getString(R.string.currency) + " " + getSubtotal(item.getPrice(), item.getQuantity(), item.getSubtotal()));

    }

    /**
     * Returns price × quantity as text when both parse as whole numbers, so "12" and "3" give
     * "36". Any exception, from a decimal price like "12.5", a null or empty text, falls back to
     * the given subTotal unchanged. Integer multiplication is not range-checked, so a product
     * beyond Integer.MAX_VALUE wraps around rather than falling back.
     */
    private String getSubtotal(String price, String qty, String subTotal) {
        try {
            return "" + (Integer.parseInt(price) * Integer.parseInt(qty));
        } catch (Exception e) {
            e.printStackTrace();
            return subTotal;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_product, tv_quantity, tv_subTotal;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_product = itemView.findViewById(R.id.tv_product);
            tv_quantity = itemView.findViewById(R.id.tv_quantity);
            tv_subTotal = itemView.findViewById(R.id.tv_subTotal);
        }
    }
}
