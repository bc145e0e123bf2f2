/*
 * Renders UserCoupons as coupon_list_item rows showing the coupon code, product title, order id,
 * winner text, and draw and purchase times. Each time is first formatted as Unix seconds. It is
 * then reparsed as "yyyy-MM-dd HH:mm" and replaced if that parse succeeds, so either input form
 * ends as "MMM dd, yyyy, hh:mm a". The rows set no click listeners.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.UserCoupons;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.DataViewHolder> {

    private final Context context;
    private ArrayList<UserCoupons> data;

    public CouponAdapter(Context context, ArrayList<UserCoupons> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_list_item,
                parent, false);
        return new CouponAdapter.DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        UserCoupons item = data.get(position);
        holder.DrawDate.setText(getFormattedDate(item.getDraw_date()));
        // Concatenating with "" turns the value into text whatever its type; a null code shows as
        // "null".
        holder.Couponnumber.setText(""+item.getCoupon_code());
        holder.productname.setText(item.getProduct_title());
        holder.Purchaseddate.setText(getFormattedDate(item.getCreated_at()));
        // A winner name is shown only when the status equals "Expired" (case ignored) and a name
        // is present. Every other case, including a null status, shows "Not Yet".
        if (item.getCoupon_status()!=null && item.getCoupon_status().equalsIgnoreCase("Expired")
        && item.getWinners_name()!=null){
            holder.tv_winner.setText(item.getWinners_name());
        }else{
            holder.tv_winner.setText("Not Yet");
        }

        holder.tv_orderId.setText(item.getOrder_id()!=null?item.getOrder_id():"--");

        // Locale.US keeps month names and AM/PM in English on any device, whereas getFormattedDate
        // uses the default locale. The two passes can therefore differ in language.
        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy, hh:mm a", Locale.US);

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            // This is the second pass. A "yyyy-MM-dd HH:mm" value replaces the text set above,
            // while a Unix-seconds string fails here and keeps the first result. If both passes
            // fail, the raw string set by getFormattedDate remains.
            Date date = sdf.parse(item.getDraw_date());
            holder.DrawDate.setText(""+df.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Date date = sdf.parse(item.getCreated_at());
            holder.Purchaseddate.setText(""+df.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Formats a Unix timestamp in seconds; returns the input unchanged if it isn't one
    private String getFormattedDate(String timestamp) {

        try {
            SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy, hh:mm a");
            // Date takes milliseconds, so seconds are multiplied by 1000. For example, "60"
            // becomes 60000 ms, one minute past the epoch, shown in the device time zone. Null,
            // empty or non-numeric input fails parseLong.
            Date date = new Date(Long.parseLong(timestamp) * 1000);
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {

        TextView DrawDate, Couponnumber, productname, Purchaseddate, tv_winner, tv_orderId;
        RelativeLayout couponview;

        DataViewHolder(@NonNull View itemView) {
            super(itemView);
            DrawDate = itemView.findViewById(R.id.DrawDate);
            tv_winner = itemView.findViewById(R.id.tv_winner);
            tv_orderId = itemView.findViewById(R.id.tv_orderId);
            Purchaseddate = itemView.findViewById(R.id.Purchaseddate);
            productname = itemView.findViewById(R.id.productname);
            Couponnumber = itemView.findViewById(R.id.Couponnumber);
            couponview = itemView.findViewById(R.id.couponview);

        }
    }
}
