/*
 * Lists voucher redemption history as rows showing the coupon code, an amount in points and a
 * reformatted creation time. onBindViewHolder reads one VoucherHistory per row and sends its
 * timestamp through getFormattedDate. The showAll flag, fixed at construction, controls whether
 * getItemCount returns the whole list or at most ten rows.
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
import com.dalterio.app.model.responses.VoucherHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VoucherRedeemListAdapter extends RecyclerView.Adapter<VoucherRedeemListAdapter.MyViewHolder> {
    ArrayList<VoucherHistory> data;
    Context context;
    /**
     * Defaults to true here, so the two-argument constructor shows every row. Only the
     * three-argument constructor can turn the ten-row limit on.
     */
    boolean showAll = true;

    public VoucherRedeemListAdapter(ArrayList<VoucherHistory> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public VoucherRedeemListAdapter(ArrayList<VoucherHistory> data, Context context, boolean showAll) {
        this.data = data;
        this.context = context;
        this.showAll = showAll;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.redeem_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        VoucherHistory data = this.data.get(position);
        // The amount is prefixed with the currency_AP string and a space, and the points value is
        // used as it comes.
        holder.tv_amount.setText(context.getString(R.string.currency_AP) + " " + data.getArabian_points());
        holder.tv_name.setText(data.getCoupon_code());
        holder.tv_date.setText(getFormattedDate(data.getCreated_at()));

    }

    @Override
    public int getItemCount() {
        // With showAll false, 25 records give 10 rows and 4 records give 4 rows. Indices passed to
        // onBindViewHolder therefore stay within both the cap and the list.
        if (showAll) {
            return data.size();
        } else {
            return Math.min(data.size(), 10);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_amount, tv_date;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Reparses "yyyy-MM-dd HH:mm" into "MMM dd, yyyy, hh:mm a". On any failure the raw input is
     * returned, so the row still shows what the server sent. A null input comes back as null and
     * shows as empty text.
     */
    private String getFormattedDate(String inputDate) {
        String outputDate;
        try {
            // The input pattern must match the start of the server string exactly; a value with
            // any other layout falls through to the catch and is shown as sent.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = inputFormat.parse(inputDate);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy, hh:mm a");
            outputDate = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            outputDate = inputDate;
        }
        return outputDate;
    }
}
