/*
 * Shows one card per DueManagementResult, each giving a user's or store's name, contact details,
 * recharge totals and a derived due-or-advance figure. onBindViewHolder computes that figure with
 * getDueAmount and passes each amount through getFormattedString. getFormattedString truncates to
 * two decimals and falls back to the raw text when parsing fails. getItemCount caps the list at
 * ten rows unless the adapter was built with showAll set. Tapping a card opens DueUserInfoActivity
 * with the whole row under the "data" extra.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.DueManagementResult;
import com.dalterio.app.view.activities.DueUserInfoActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DueManagementListAdapter extends RecyclerView.Adapter<DueManagementListAdapter.MyViewHolder> {

    /**
     * The caller's list, stored by reference without copying; rows are read by position on every
     * bind.
     */
    ArrayList<DueManagementResult> data;
    Context context;
    /**
     * Stays false with the two-argument constructor, which limits the list to its first ten rows.
     */
    boolean showAll=false;

    public DueManagementListAdapter(ArrayList<DueManagementResult> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public DueManagementListAdapter(ArrayList<DueManagementResult> data, Context context,boolean showAll) {
        this.data = data;
        this.context = context;
        this.showAll=showAll;
    }

    /**
     * Looks up each child view once per inflated due_list_item, so binds only set values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_available_balance, tv_no_of_recharges, tv_email, tv_mobile, tv_recharge_amount, tv_cash_collected, tv_due_advance,
        tv_adv_due_title;
        LinearLayout ll_content;
        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_available_balance = view.findViewById(R.id.tv_available_balance);
            tv_no_of_recharges = view.findViewById(R.id.tv_no_of_recharges);
            tv_email = view.findViewById(R.id.tv_email);
            tv_mobile = view.findViewById(R.id.tv_mobile);
            tv_recharge_amount = view.findViewById(R.id.tv_recharge_amount);
            tv_cash_collected = view.findViewById(R.id.tv_cash_collected);
            tv_due_advance = view.findViewById(R.id.tv_due_advance);
            tv_adv_due_title = view.findViewById(R.id.tv_adv_due_title);
            ll_content = view.findViewById(R.id.ll_content);
        }
    }

    @NonNull
    @Override
    public DueManagementListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.due_list_item, parent, false);
        return new DueManagementListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DueManagementListAdapter.MyViewHolder holder, int position) {
        DueManagementResult dueManagementResult = data.get(position);
        // A positive result means recharges exceed the cash collected and a negative one means the
        // reverse. For example, recharge "150.5" and cash "200" give -49.5, so the title reads
        // Advance Amount in price_color_dark.
        double dueAmount = getDueAmount(dueManagementResult.getRecharge_amt(), dueManagementResult.getCash_collected());
        if (dueAmount < 0) {
            holder.tv_adv_due_title.setText("Advance Amount");
            holder.tv_due_advance.setTextColor(context.getResources().getColor(R.color.price_color_dark));
        } else {
            holder.tv_adv_due_title.setText("Due Amount");
            holder.tv_due_advance.setTextColor(context.getResources().getColor(R.color.red));
        }
        // Math.abs drops the sign because the title already says due or advance, so -49.5 becomes
        // "49.5" and is shown as 49.50 after the currency string.
        holder.tv_due_advance.setText(context.getString(R.string.currency_AP) + " " + getFormattedString(Math.abs(dueAmount) + ""));
        holder.tv_no_of_recharges.setText(dueManagementResult.getCount());
        holder.tv_recharge_amount.setText(getFormattedString(dueManagementResult.getRecharge_amt()));
        holder.tv_cash_collected.setText(getFormattedString(dueManagementResult.getCash_collected()));
        holder.tv_available_balance.setText(getFormattedString(dueManagementResult.getAvailableArabianPoints()));
        // A null last name is replaced by an empty string so the text does not read "null"; a
        // store name set below overrides this whole name.
        holder.tv_name.setText(dueManagementResult.getUsers_name() + " " + (dueManagementResult.getLast_name() != null ? dueManagementResult.getLast_name() : ""));
        holder.tv_email.setText(dueManagementResult.getUsers_email());
        holder.tv_mobile.setText(dueManagementResult.getUsers_mobile());
        // Only a non-null, non-empty store name replaces the person's name.
        if (dueManagementResult.getStore_name() != null && !dueManagementResult.getStore_name().isEmpty())
            holder.tv_name.setText(dueManagementResult.getStore_name());
        // The lambda captures this row, so a tap opens details for the item bound at that moment;
        // this putExtra call needs DueManagementResult to be Serializable or Parcelable.
        holder.ll_content.setOnClickListener(view1 -> context.startActivity(new Intent(context, DueUserInfoActivity.class).putExtra("data", dueManagementResult)));
    }




    /**
     * Null or unparseable input makes Double.parseDouble throw, and the result is then 0, which
     * the caller shows as a due of 0.00.
     */
    private double getDueAmount(String recharge_amt, String cash_collected) {
        try {
            return Double.parseDouble(recharge_amt) - Double.parseDouble(cash_collected);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Truncates with RoundingMode.FLOOR rather than rounding: "12.349" gives 12.34, and "-1.005"
     * gives -1.01. DecimalFormat "0.00" then pads to two decimals, so "7" becomes "7.00", using
     * the default locale's decimal separator. Any failure, including null input, returns the input
     * unchanged.
     */
    public String getFormattedString(String number) {
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            double d = BigDecimal.valueOf(Double.parseDouble(number)).setScale(2, RoundingMode.FLOOR).doubleValue();
            return df.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    @Override
    public int getItemCount() {
        if(showAll){
            return data.size();
        }else {
            // Returns the smaller of the size and ten: 25 rows show 10, while 4 rows show all 4.
            int total=data.size();
            int show=10;
            if(total<10){
                show=total;
            }
            return show;
        }
    }

    /**
     * Reformats 24-hour "yyyy-MM-dd HH:mm" text into a month-name, 12-hour form with an AM/PM
     * marker, using the default locale. Text that does not parse is returned as given.
     */
    private String getFormattedDate(String dateText) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy, hh:mm a");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(inputFormat.parse(dateText));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateText;
    }


}
