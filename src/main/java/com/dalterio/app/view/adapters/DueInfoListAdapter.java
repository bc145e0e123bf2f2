/*
 * Shows a user's recharge and cash-collection records. For each record the adapter computes
 * recharge_amt minus cash_collected and labels the result as a due or an advance amount. Amounts
 * arrive as strings and are parsed on every bind. The difference and both inputs are shown floored
 * to two decimals. The Collect button passes the record and its signed difference to
 * DueUserInfoActivity.collectCash.
 */
package com.dalterio.app.view.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.DueInfoData;
import com.dalterio.app.view.activities.DueUserInfoActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DueInfoListAdapter extends RecyclerView.Adapter<DueInfoListAdapter.MyViewHolder> {
    ArrayList<DueInfoData> data;
    /**
     * While this is false, getItemCount limits the list to the first ten records.
     */
    boolean showAll = false;

    DueUserInfoActivity context;

    public DueInfoListAdapter(ArrayList<DueInfoData> data, DueUserInfoActivity context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.due_user_info_list_item,
                parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        DueInfoData item = data.get(position);

        // A recharge of 150.5 with 100 collected gives 50.5 due. A recharge of 80 with 100
        // collected gives -20, an advance. If either string fails to parse, the result is 0.0 and
        // shows as a zero due.
        double dueAmount = getDueAmount(item.getRecharge_amt(),item.getCash_collected());

        // A negative balance means the user has paid in advance
        if (dueAmount < 0) {
            holder.tv_adv_due_title.setText("Advance Amount");
            holder.tv_due_advance.setTextColor(context.getResources().getColor(R.color.price_color_dark));
        }else {
            holder.tv_adv_due_title.setText("Due Amount");
            holder.tv_due_advance.setTextColor(context.getResources().getColor(R.color.red));
        }

        holder.tv_collect_cash.setOnClickListener(view -> {
            Log.e("Collect Button","Clicked");
            // dueAmount keeps its sign here, so the activity gets -20 for an advance even though
            // the row shows 20.00.
            context.collectCash(item,dueAmount);
        });




        // Math.abs drops the sign because the title already says due or advance. The double goes
        // back to a string only so getFormattedString can reparse it: -20.0 becomes "20.0", then
        // "20.00".
        holder.tv_due_advance.setText(context.getString(R.string.currency_AP)+" "+getFormattedString(""+Math.abs(dueAmount)));
        holder.tv_recharge_amount.setText(getFormattedString(item.getRecharge_amt()));
        holder.tv_cash_collected.setText(getFormattedString(item.getCash_collected()));
        holder.tv_date.setText(item.getCreated_at());
    }

    private double getDueAmount(String recharge_amt, String cash_collected) {
        double rechargeAmount,collectedCash;

        // Null, empty or non-numeric input in either string makes parseDouble throw. The method
        // then returns 0.0, not a partial result.
        try{
            rechargeAmount = Double.parseDouble(recharge_amt);
            collectedCash = Double.parseDouble(cash_collected);
        }catch (Exception e){
            e.printStackTrace();
            return 0.0;
        }

        return (rechargeAmount-collectedCash);
    }

    // Truncates (not rounds) to two decimal places
    public String getFormattedString(String amount) {
        try {
            double number = Double.parseDouble(amount);
            // FLOOR rounds toward negative infinity. So 12.349 gives 12.34, but -12.341 gives
            // -12.35. BigDecimal.valueOf goes through Double.toString, so it floors the shortest
            // decimal form of the double.
            number = BigDecimal.valueOf(number).setScale(2, RoundingMode.FLOOR).doubleValue();
            // "0.00" always prints two decimals, so 20 becomes "20.00". The separator comes from
            // the default locale, so some devices show "20,00".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            return "" + (decimalFormat.format(number));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Input that cannot be parsed, null included, comes back unchanged.
        return amount;
    }

    @Override
    public int getItemCount() {
        if (showAll) {
            return data.size();
        } else {
            // For example, 25 records give 10 rows and 4 records give 4.
            return Math.min(data.size(), 10);
        }
    }

    private String getFormattedDate(String draw_date) {

        try {

            SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat outputSdf = new SimpleDateFormat("MMM dd, yyyy, hh:mm a");
            Date date = inputSdf.parse(draw_date);
            return outputSdf.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return draw_date;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_recharge_amount, tv_cash_collected, tv_due_advance, tv_date, tv_adv_due_title, tv_collect_cash;

        public MyViewHolder(View view) {
            super(view);
            tv_recharge_amount = view.findViewById(R.id.tv_recharge_amount);
            tv_cash_collected = view.findViewById(R.id.tv_cash_collected);
            tv_due_advance = view.findViewById(R.id.tv_due_advance);
            tv_date = view.findViewById(R.id.tv_date);
            tv_adv_due_title = view.findViewById(R.id.tv_adv_due_title);
            tv_collect_cash = view.findViewById(R.id.tv_collect_cash_btn);
        }
    }
}
