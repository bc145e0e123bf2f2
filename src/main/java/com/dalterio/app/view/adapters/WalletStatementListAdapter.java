/*
 * Renders wallet statement entries, each one a points movement such as a recharge, purchase, quick
 * buy, refund, referral, cashback, sign-up bonus or coupon. onBindViewHolder runs in stages: it
 * writes the generic fields, colours the status badge from the capitalised statement type, resets
 * every optional section, then lets a second chain on the raw type fill and reveal the sections
 * that type needs. Balance fields and a recharge percentage breakdown are applied last, so they
 * override amounts written earlier. Purchase rows embed a nested product list whose expand state
 * lives on the holder.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.OrderDetails;
import com.dalterio.app.model.responses.WalletStatementResult;
import com.dalterio.app.utility.Utilities;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WalletStatementListAdapter extends RecyclerView.Adapter<WalletStatementListAdapter.MyViewHolder> {
    ArrayList<WalletStatementResult> data;
    Context context;
    /**
     * Defaults to false here, unlike the voucher adapter, so the two-argument constructor caps the
     * list at ten rows.
     */
    boolean showAll = false;

    public WalletStatementListAdapter(ArrayList<WalletStatementResult> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public WalletStatementListAdapter(ArrayList<WalletStatementResult> data, Context context, boolean showAll) {
        this.data = data;
        this.context = context;
        this.showAll = showAll;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.wallet_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        WalletStatementResult data = this.data.get(position);

        // These generic values are written first, and many of them are replaced further down
        // depending on the statement type.
        holder.tv_amount.setText(context.getString(R.string.currency_AP) + " " + data.getArabian_points());
        holder.tv_name.setText(data.getUsers_name());
        holder.tv_email.setText(data.getUsers_email());
        holder.tv_mobile.setText(data.getUsers_mobile());
        holder.tv_status.setText(data.getArabian_points_from());
        holder.tv_date.setText(getFormattedDate(data.getCreated_at()));
        String statementType = Utilities.capitalizeFirst(data.getStatement_type());
        // Replaces the text set two lines above, so the status shows the statement type unless a
        // later branch rewrites it.
        holder.tv_status.setText(statementType);

        // The colour chain compares the result of Utilities.capitalizeFirst while ignoring case,
        // so the casing of the raw type does not change which branch is taken. The record type
        // must be non-null for recharge rows.
        if (statementType.equalsIgnoreCase("recharge")) {
            // Credit becomes "Received" on price_color and Debit becomes "Sent" on red. Any other
            // record type keeps the plain type text, and no background is set here.
            if (data.getRecord_type().equalsIgnoreCase("Credit")) {
                holder.tv_status.setText(statementType + " - Received");
                holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.price_color));
            } else if (data.getRecord_type().equalsIgnoreCase("Debit")) {
                holder.tv_status.setText(statementType + " - Sent");
                holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.red));
            }
        } else if (statementType.equalsIgnoreCase("quick_buy")) {
            holder.tv_status.setText("Quick Buy");
            holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.quick_buy_color));
        } else if (statementType.equalsIgnoreCase("cashback")) {
            holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.cashback_color));
        } else if (statementType.equalsIgnoreCase("coupon")) {
            holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.cashback_color));
        } else if (statementType.equalsIgnoreCase("referral")) {
            holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.referral_color));
        } else if (statementType.equalsIgnoreCase("refund")) {
            holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.referral_color));
        } else if (statementType.equalsIgnoreCase("purchase")) {
            holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.purchase_color));
        } else {
            holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.default_color));
        }

        // Every optional section is reset before the type branches run, because holders are reused
        // across rows of different types. Each branch then re-shows only what it needs. The name
        // row uses INVISIBLE rather than GONE, so it keeps its space while hidden.
        holder.name_ll.setVisibility(View.INVISIBLE);
        holder.order_id_ll.setVisibility(View.GONE);
        holder.quick_product_ll.setVisibility(View.GONE);
        holder.order_products_ll.setVisibility(View.GONE);
        holder.margin_ll.setVisibility(View.GONE);
        holder.email_ll.setVisibility(View.GONE);
        // The header must be reset on each bind because the coupon branch changes it to "Coupon
        // Code".
        holder.tv_id_head.setText("Order Id");

        // This chain tests the raw statement type, not the capitalised value, again ignoring case.
        // Raw types with no matching branch, such as unknown ones, keep the reset layout and the
        // generic values.
        if (data.getStatement_type().equalsIgnoreCase("purchase")) {
            // Purchase rows take name, phone and email from the purchase-specific getters,
            // replacing the users_ values written earlier.
            holder.tv_name.setText(data.getUsers_name() + " " + data.getLast_name());
            holder.tv_mobile.setText(data.getUser_phone());
            holder.tv_email.setText(data.getUser_email());

            holder.name_ll.setVisibility(View.VISIBLE);
            holder.email_ll.setVisibility(View.VISIBLE);

            holder.order_id_ll.setVisibility(View.VISIBLE);
            holder.order_products_ll.setVisibility(View.VISIBLE);
            holder.tv_order_id.setText(data.getOrder_id());

            // A fresh layout manager and nested adapter are created on each bind, so the inner
            // list always shows this row's product details.
            holder.recyclerView_products.setLayoutManager(new LinearLayoutManager(context));
            OrderProductsListAdapter orderProductsListAdapter = new OrderProductsListAdapter(context, data.getProduct_details());
            holder.recyclerView_products.setAdapter(orderProductsListAdapter);

            // The section is collapsed on bind so that a holder expanded for a previous row does
            // not open this one. The click listener then toggles the list, the chevron icon and
            // the holder's isExpanded together.
            holder.ll_products.setVisibility(View.GONE);
            holder.isExpanded = false;
            holder.image_arrow.setImageResource(R.drawable.chevron_down);
            holder.ll_product_expand.setOnClickListener(view -> {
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

            // The total is the sum of each product's subtotal parsed as a double. Subtotals that
            // fail to parse are skipped: "10.5", "abc" and "4.25" give 14.75. A null product list
            // gives 0.
            double totalPrice = 0.0;
            if (data.getProduct_details() != null) {
                for (int i = 0; i < data.getProduct_details().size(); i++) {
                    OrderDetails productDetails = data.getProduct_details().get(i);
                    try {
                        totalPrice = totalPrice + Double.parseDouble(productDetails.getSubtotal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // "#.##" keeps at most two decimals and drops trailing zeros, so 14.75 shows as
            // "14.75" and 14.0 as "14". No currency prefix is added on this path.
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            holder.tv_amount.setText(decimalFormat.format(totalPrice));
        } else if (data.getStatement_type().equalsIgnoreCase("quick_buy")) {
            holder.tv_name.setText(data.getUsers_name() + " " + data.getLast_name());
            holder.tv_mobile.setText(data.getUser_phone());
            holder.tv_email.setText(data.getUser_email());

            holder.name_ll.setVisibility(View.VISIBLE);
            holder.email_ll.setVisibility(View.VISIBLE);

            holder.order_id_ll.setVisibility(View.VISIBLE);
            holder.quick_product_ll.setVisibility(View.VISIBLE);
            holder.tv_order_id.setText(data.getOrder_id());
            // For example, quantity 2 and product "Pen" display as "2 x Pen". The amount is the
            // price string exactly as received.
            holder.tv_product.setText(data.getQuantity() + " x " + data.getProduct_name());
            holder.tv_amount.setText(data.getPrice());
        } else if (data.getStatement_type().equalsIgnoreCase("refund")) {
            // Refund rows show the locally stored profile name, email and mobile instead of values
            // from the record, and the amount comes from the cashback field.
            holder.tv_name.setText(Utilities.getStringValue(context, "dealz_is_user_name") + " " + Utilities.getStringValue(context, "dealz_is_last_name"));
            holder.tv_email.setText(Utilities.getStringValue(context, "dealz_is_email"));
            holder.tv_mobile.setText(Utilities.getStringValue(context, "dealz_is_mobile"));

            holder.name_ll.setVisibility(View.VISIBLE);
            holder.email_ll.setVisibility(View.VISIBLE);

            holder.email_ll.setVisibility(View.VISIBLE);
            holder.order_id_ll.setVisibility(View.VISIBLE);
            holder.quick_product_ll.setVisibility(View.GONE);
            holder.tv_order_id.setText(data.getOrder_id());
            holder.tv_product.setText(data.getQuantity() + " x " + data.getProduct_name());
            holder.tv_amount.setText(data.getCashback_amount());
        } else if (data.getStatement_type().equalsIgnoreCase("recharge")) {
            // Recharge rows only reveal sections here, and they keep the name, email, mobile and
            // amount written at the top.
            holder.name_ll.setVisibility(View.VISIBLE);
            holder.email_ll.setVisibility(View.VISIBLE);
            holder.margin_ll.setVisibility(View.VISIBLE);
        } else if (data.getStatement_type().equalsIgnoreCase("referral")) {
            holder.tv_amount.setText(data.getCashback_amount());
        } else if (data.getStatement_type().equalsIgnoreCase("cashback")) {
            holder.tv_amount.setText(data.getCashback_amount());
        } else if (data.getStatement_type().equalsIgnoreCase("signup_bonus")) {
            // Sign-up bonus rows also replace the status text, while the badge keeps default_color
            // from the colour chain.
            holder.tv_amount.setText(data.getCashback_amount());
            holder.tv_status.setText("Sign up bonus");
        } else if (data.getStatement_type().equalsIgnoreCase("coupon")) {
            // Coupon rows reuse the order-id row for the coupon code by swapping the header text.
            holder.tv_amount.setText(data.getCoupon_code_amount());
            holder.tv_id_head.setText("Coupon Code");
            holder.tv_order_id.setText(data.getCoupon_code());
            holder.order_id_ll.setVisibility(View.VISIBLE);
        }

        // Balances are written only when present. Null or empty values clear the view.
        if (data.getAvailableArabianPoints() != null && !data.getAvailableArabianPoints().isEmpty())
            holder.tv_opening_balance.setText(getFormattedPoints("" + data.getAvailableArabianPoints()));
        else
            holder.tv_opening_balance.setText("");

        // Same rule as the opening balance: null or empty clears the view, and any other value
        // goes through getFormattedPoints.
        if (data.getEnd_balance() != null && !data.getEnd_balance().isEmpty())
            holder.tv_ending_balance.setText(getFormattedPoints("" + data.getEnd_balance()));
        else
            holder.tv_ending_balance.setText("");

        // The field is cleared first so that rows without recharge details show nothing. This
        // block runs for any statement type that has a percentage, and it overrides the amount set
        // by the branches above.
        holder.tv_percent.setText("");
        try {
            if (data.getRechargeDetails() != null && data.getRechargeDetails().getPercentage() != null) {
                holder.tv_percent.setText(data.getRechargeDetails().getPercentage());

                // If either value fails to parse, the catch leaves the raw percentage text and the
                // earlier amount in place.
                double percent = Double.parseDouble(data.getRechargeDetails().getPercentage());
                double amount = Double.parseDouble(data.getArabian_points());

                // For example, 100 points at 5 percent gives 100 + 5 = 105. The amount then shows
                // the currency_AP prefix with 105, and the breakdown reads "100 + 5% = 105".
                double totalAmount = amount + ((amount * percent) / 100);

                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                holder.tv_amount.setText(context.getString(R.string.currency_AP) + " " + decimalFormat.format(totalAmount));
                holder.tv_percent.setText(decimalFormat.format(amount) + " + " + decimalFormat.format(percent) + "% = " + decimalFormat.format(totalAmount));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Returns min(size, 10) unless showAll is true, so 3 records give 3 rows and 40 give 10.
        if (showAll) {
            return data.size();
        } else {
            return Math.min(data.size(), 10);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_amount, tv_name, tv_email, tv_mobile, tv_percent, tv_date, tv_status, tv_order_id;
        TextView tv_opening_balance, tv_ending_balance, tv_product, tv_id_head;
        LinearLayout name_ll, email_ll, order_id_ll, order_products_ll, margin_ll, quick_product_ll;
        RecyclerView recyclerView_products;
        LinearLayout ll_products;
        ImageView image_arrow;
        LinearLayout ll_product_expand;
        /**
         * Expand state belongs to the holder, not to the record, and only the purchase branch
         * resets it on bind.
         */
        boolean isExpanded = false;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_id_head = itemView.findViewById(R.id.tv_id_head);

            tv_opening_balance = itemView.findViewById(R.id.tv_opening_balance);
            tv_ending_balance = itemView.findViewById(R.id.tv_ending_balance);

            name_ll = itemView.findViewById(R.id.name_ll);
            email_ll = itemView.findViewById(R.id.email_ll);
            margin_ll = itemView.findViewById(R.id.margin_ll);
            tv_product = itemView.findViewById(R.id.tv_product);
            quick_product_ll = itemView.findViewById(R.id.quick_product_ll);
            image_arrow = itemView.findViewById(R.id.image_arrow);
            recyclerView_products = itemView.findViewById(R.id.recyclerView_products);
            ll_products = itemView.findViewById(R.id.ll_products);
            ll_product_expand = itemView.findViewById(R.id.ll_product_expand);
            order_products_ll = itemView.findViewById(R.id.order_products_ll);
            order_id_ll = itemView.findViewById(R.id.order_id_ll);
            tv_order_id = itemView.findViewById(R.id.tv_order_id);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_email = itemView.findViewById(R.id.tv_email);
            tv_mobile = itemView.findViewById(R.id.tv_mobile);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_percent = itemView.findViewById(R.id.tv_percent);
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" and rewrites it as "MMM dd, yyyy, hh:mm a". Unparseable or null
     * input is returned unchanged.
     */
    private String getFormattedDate(String inputDate) {
        String outputDate;
        try {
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

    /**
     * Parses the value as a double and formats it with "#.##", so "120.500" becomes "120.5" and
     * "7.126" becomes "7.13". Input that does not parse is returned as given.
     */
    private String getFormattedPoints(String value) {
        String outputValue;
        try {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            outputValue = decimalFormat.format(Double.parseDouble(value));
        } catch (Exception e) {
            outputValue = value;
        }
        return outputValue;
    }
}
