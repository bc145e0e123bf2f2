/*
 * Shows stock-report rows for StockReportActivity: product sequence id, total quantity, available
 * quantity, order-request and total request quantities, the product name after stripSlashes, and a
 * creation time given in epoch seconds. The request button passes that row's StockReportData to
 * the activity's requestProduct. A null or empty order-request quantity shows as "0".
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.StockReportResponseClass;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.StockReportActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StockListAdapter extends RecyclerView.Adapter<StockListAdapter.DataViewHolder> {

    private final Context context;
    /**
     * The caller's list, held without copying, so the activity's later changes show after the
     * adapter is notified.
     */
    ArrayList<StockReportResponseClass.StockReportData> data;
    StockReportActivity activity;


    public StockListAdapter(Context context, StockReportActivity activity, ArrayList<StockReportResponseClass.StockReportData> data) {
        this.context = context;
        this.data = data;
        this.activity = activity;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.stock_list_item_2, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        final StockReportResponseClass.StockReportData result = data.get(position);
        holder.tv_product_id.setText(result.getProduct_seq_id());
        holder.tv_total_quantity.setText(result.getQty());
        holder.tv_available_qty.setText(result.getAvailable_qty());
        holder.tv_order_req.setText(result.getOrder_request_qty());
        holder.tv_product_req.setText(result.getTotal_request_qty());
        holder.tv_product_name.setText(Utilities.stripSlashes(result.getProduct_name()));
        holder.tv_date.setText(getFormattedDate(result.getCreation_date()));
        // The lambda captures this row's StockReportData, so the request refers to the item that
        // was bound and not to a position.
        holder.tv_request_product.setOnClickListener(v -> activity.requestProduct(result));

        // This check runs after the value is set, so it overwrites an empty or null quantity with
        // "0".
        try {
            if (result.getOrder_request_qty() == null || result.getOrder_request_qty().isEmpty()) {
                holder.tv_order_req.setText("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the text as Unix seconds and formats the result in the device's default time zone and
     * locale. Non-numeric or null text throws inside the try, and the input is returned unchanged.
     */
    private String getFormattedDate(String dateText) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy, hh:mm a");
            // Scaling by 1000 turns seconds into the milliseconds that Date expects, e.g. "60"
            // becomes 60000 ms.
            Date date = new Date(Long.parseLong(dateText) * 1000);
            dateText = formatter.format(date);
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
     * Caches the row's eight text views once per inflated row, so each bind only sets text and the
     * click listener.
     */
    static class DataViewHolder extends RecyclerView.ViewHolder {

        TextView tv_product_id, tv_product_name, tv_total_quantity, tv_available_qty;
        TextView tv_order_req, tv_product_req;
        TextView tv_date, tv_request_product;


        DataViewHolder(View itemView) {
            super(itemView);
            tv_product_id = itemView.findViewById(R.id.tv_product_id);
            tv_product_name = itemView.findViewById(R.id.tv_product_name);
            tv_total_quantity = itemView.findViewById(R.id.tv_total_quantity);
            tv_available_qty = itemView.findViewById(R.id.tv_available_qty);
            tv_order_req = itemView.findViewById(R.id.tv_order_req);
            tv_product_req = itemView.findViewById(R.id.tv_product_req);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_request_product = itemView.findViewById(R.id.tv_request_product);

        }


    }

}
