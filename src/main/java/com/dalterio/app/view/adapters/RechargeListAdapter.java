/*
 * Shows a user's point transactions, binding each UserRechargeList to a recharge_list_item row
 * with the amount, name, email, mobile, status and date. The record type picks the status label
 * and colour: Credit shows "Received" and Debit shows "Sent". When the entry's recharge details
 * carry a percentage, the shown amount becomes the total including the bonus, and tv_percent
 * spells out the sum. Unless the adapter is built with showAll set to true, only the first ten
 * entries appear.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.UserRechargeList;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RechargeListAdapter extends RecyclerView.Adapter<RechargeListAdapter.MyViewHolder> {

    ArrayList<UserRechargeList> data;
    Context context;
    /**
     * Defaults to false, so the two-argument constructor gives a list capped at ten rows.
     */
    boolean showAll = false;

    public RechargeListAdapter(ArrayList<UserRechargeList> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public RechargeListAdapter(ArrayList<UserRechargeList> data, Context context, boolean showAll) {
        this.data = data;
        this.context = context;
        this.showAll = showAll;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final UserRechargeList result = data.get(position);
        holder.tv_amount.setText(context.getString(R.string.currency_AP) + " " + result.getArabian_points());
        holder.tv_name.setText(result.getUsers_name());
        holder.tv_email.setText(result.getUsers_email());
        holder.tv_mobile.setText(result.getUsers_mobile());
        // This source text stays only for record types other than Credit and Debit; those two
        // overwrite it just below.
        holder.tv_status.setText(result.getArabian_points_from());
        holder.tv_date.setText(getFormattedDate(result.getCreated_at()));

        if (result.getRecord_type().equalsIgnoreCase("Credit")) {
            holder.tv_status.setText("Received");
            holder.tv_status.setBackgroundColor(context.getColor(R.color.price_color));
        } else if (result.getRecord_type().equalsIgnoreCase("Debit")) {
            holder.tv_status.setText("Sent");
            holder.tv_status.setBackgroundColor(context.getColor(R.color.red));
        }

        // Cleared first so a recycled row does not keep the previous entry's percentage when this
        // entry has none.
        holder.tv_percent.setText("");
        try {
            if (result.getRechargeDetails() != null && result.getRechargeDetails().getPercentage() != null) {
                holder.tv_percent.setText(result.getRechargeDetails().getPercentage());

                // If either string is not a number, the parse throws. The catch then leaves the
                // raw percentage in tv_percent and the plain points in tv_amount.
                double percent = Double.parseDouble(result.getRechargeDetails().getPercentage());
                double ap = Double.parseDouble(result.getArabian_points());

                // Adds the percentage bonus to the base points. For example, ap 200 and percent 10
                // give 200 * 10 / 100 + 200 = 220, shown as "220" and "200 + 10% = 220".
                double total = ap * percent / 100.0 + ap;

                // "#.##" prints at most two decimals and drops trailing zeros, e.g. 220.0 as "220"
                // and 12.5 as "12.5".
                DecimalFormat df = new DecimalFormat("#.##");
                holder.tv_amount.setText(context.getString(R.string.currency_AP) + " " + df.format(total));
                holder.tv_percent.setText(df.format(ap) + " + " + df.format(percent) + "% = " + df.format(total));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (showAll) {
            return data.size();
        } else {
            // Caps the visible rows: 25 entries show 10, and 4 entries show all 4.
            return Math.min(data.size(), 10);
        }

    }

    /**
     * Parses "yyyy-MM-dd HH:mm" and prints "MMM dd, yyyy, hh:mm a". Parsing stops after the
     * minutes, so trailing seconds are ignored. If parsing fails, the input string is returned
     * unchanged.
     */
    private String getFormattedDate(String dateText) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = formatter.parse(dateText);
            // The single-argument SimpleDateFormat uses the device's default locale, so the month
            // abbreviation and the AM/PM marker follow it.
            formatter = new SimpleDateFormat("MMM dd, yyyy, hh:mm a");
            dateText = formatter.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateText;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_amount, tv_email, tv_mobile, tv_date, tv_status, tv_percent;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_email = itemView.findViewById(R.id.tv_email);
            tv_mobile = itemView.findViewById(R.id.tv_mobile);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_percent = itemView.findViewById(R.id.tv_percent);
        }
    }
}
