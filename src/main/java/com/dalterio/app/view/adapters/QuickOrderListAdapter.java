/*
 * Lists past quick-ticket orders for QuickBuyHistoryActivity, one quick_order_list_item row per
 * QuickTicketResult. Each row shows the order id, the coupon codes one per line, the buyer's name,
 * mobile and email, the currency-prefixed total, the product line and a reformatted purchase date.
 * The resend-SMS button shows only when Utilities.IsPOS is set and calls the activity's resendSMS
 * with the order id. The download button opens QuickTicketPrintActivity with the whole result and
 * isHistory set to true.
 */
package com.dalterio.app.view.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.QuickTicketResult;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.QuickBuyHistoryActivity;
import com.dalterio.app.view.activities.QuickTicketPrintActivity;

import java.util.ArrayList;

public class QuickOrderListAdapter extends RecyclerView.Adapter<QuickOrderListAdapter.DataViewHolder> {

    /**
     * The history activity serves both as the Context for strings and intents and as the target of
     * the resend callback.
     */
    private final QuickBuyHistoryActivity context;
    private ArrayList<QuickTicketResult> data;


    public QuickOrderListAdapter(QuickBuyHistoryActivity context, ArrayList<QuickTicketResult> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.quick_order_list_item, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {

        final QuickTicketResult result = data.get(position);
        // Prefixing "" turns the id into a String, so setText treats it as text and not as a
        // resource id when the id is numeric.
        holder.tv_order_id.setText("" + result.getTicket_order_id());

        // The visibility is set in both branches, so a recycled row never keeps the other mode's
        // state.
        if (Utilities.IsPOS)
            holder.tv_resend_sms.setVisibility(View.VISIBLE);
        else
            holder.tv_resend_sms.setVisibility(View.GONE);

        holder.tv_resend_sms.setOnClickListener(v -> {
            context.resendSMS(result.getTicket_order_id());
        });

        // Joins the codes with a newline between them and none after the last. For example, ["A1",
        // "B2"] becomes "A1\nB2", and an empty list gives "".
        int count = 0, size = result.getCoupon_code().size();
        String coupon_codes = "";
        for (String coupon_code : result.getCoupon_code()) {
            coupon_codes += coupon_code;
            count++;
            if (count < size)
                coupon_codes += "\n";

        }
        holder.tv_coupon_code.setText(coupon_codes);
        // Builds three lines, name then mobile then email. String concatenation prints a null part
        // as "null".
        holder.tv_purchased_by.setText(result.getOrder_first_name() + " " + result.getOrder_last_name() + "\n" + result.getOrder_users_mobile() + "\n" + result.getOrder_users_email());
        holder.tv_Amount.setText(context.getString(R.string.currency) + " " + result.getTotal_price());
        // The quantity prefix appears only when it is non-null: quantity "2" and title "Ticket"
        // give "2 x Ticket", and a null quantity gives "Ticket".
        holder.tv_product.setText((result.getProduct_qty() != null ? result.getProduct_qty() + " x " : "") + result.getProduct_title());
        holder.tv_date.setText(getPurchaseDate(result.getCreated_at()));

        holder.tv_download.setOnClickListener(v -> {
            // This putExtra overload needs QuickTicketResult to be Parcelable or Serializable, and
            // the print screen receives it under the key "result".
            context.startActivity(new Intent(context, QuickTicketPrintActivity.class)
                    .putExtra("isHistory", true)
                    .putExtra("result", result));
        });


    }

    /**
     * Rearranges "yyyy-MM-dd hh:mm:ss" text into "dd.MM.yyyy hh:mm:ss" by splitting on the space
     * and the dashes, with no date parsing. Input with too few parts, or null input, throws inside
     * the try, and the input is returned as it came.
     */
    private String getPurchaseDate(String dateText) {
        try {
            String[] dateTime = dateText.split(" ");
            String[] onlyDate = dateTime[0].split("-");
            return onlyDate[2] + "." + onlyDate[1] + "." + onlyDate[0] + " " + dateTime[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateText;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's views once per inflated row so that binding does no lookups.
     */
    static class DataViewHolder extends RecyclerView.ViewHolder {

        TextView tv_order_id, tv_resend_sms, tv_download, tv_Amount, tv_date, tv_coupon_code, tv_expiry_date, tv_purchased_by, tv_product;
        RecyclerView recyclerView_products;
        ImageView image_arrow;
        boolean isExpanded = false;


        DataViewHolder(View itemView) {
            super(itemView);
            recyclerView_products = itemView.findViewById(R.id.recyclerView_products);
            image_arrow = itemView.findViewById(R.id.image_arrow);
            tv_resend_sms = itemView.findViewById(R.id.tv_resend_sms);
            tv_Amount = itemView.findViewById(R.id.tv_Amount);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_coupon_code = itemView.findViewById(R.id.tv_coupon_code);
            tv_purchased_by = itemView.findViewById(R.id.tv_purchased_by);
            tv_expiry_date = itemView.findViewById(R.id.tv_expiry_date);
            tv_product = itemView.findViewById(R.id.tv_product);
            tv_order_id = itemView.findViewById(R.id.tv_order_id);
            tv_download = itemView.findViewById(R.id.tv_download);


        }


    }

}
