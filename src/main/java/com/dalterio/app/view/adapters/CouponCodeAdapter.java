/*
 * Shows coupon code strings for QuickTicketPurchaseActivity, one coupon_code_item row per string.
 * The list is the caller's own list. When codes are added or removed, the caller must notify the
 * adapter for the rows to follow.
 */
package com.dalterio.app.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.view.activities.QuickTicketPurchaseActivity;

import java.util.ArrayList;

public class CouponCodeAdapter extends RecyclerView.Adapter<CouponCodeAdapter.DataViewHolder> {
    private final QuickTicketPurchaseActivity context;

    ArrayList<String> data;

    public CouponCodeAdapter(QuickTicketPurchaseActivity context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_code_item, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        String item = data.get(position);
        // Each string is shown as given. Rows map one-to-one to list positions, so duplicate codes
        // give duplicate rows.
        holder.tv_coupon_code.setText(item);
        holder.tv_coupon_code.setOnClickListener(v -> {

        });
    }

    @Override
    public int getItemCount() {
        // There is no paging or cap: every string in the list becomes a row.
        return data.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {
        TextView  tv_coupon_code;
        DataViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_coupon_code = itemView.findViewById(R.id.tv_coupon_code);
        }
    }
}
