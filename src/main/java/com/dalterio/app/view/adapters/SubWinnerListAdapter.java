/*
 * Shows sub-winner records as rows and lets a row's approval button hand its record back to the
 * hosting SubWinnersActivity. onCreateViewHolder inflates one row layout per holder, and
 * onBindViewHolder fills it from the list entry at that position. The approval button's visibility
 * is decided on every bind from the record's collection status and a stored user-type value. The
 * activity is held with its own type, not as a plain Context, so the click handler can call its
 * showApprovalPopup method directly.
 */
package com.dalterio.app.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.SubWinnerData;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.SubWinnersActivity;

import java.util.ArrayList;

public class SubWinnerListAdapter extends RecyclerView.Adapter<SubWinnerListAdapter.DataViewHolder> {

    /**
     * Used both for string resources and as the target of approval clicks.
     */
    private final SubWinnersActivity context;
    private ArrayList<SubWinnerData> data;

    public SubWinnerListAdapter(SubWinnersActivity context, ArrayList<SubWinnerData> data) {
        this.context = context;
        this.data = data;

    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.sub_winner_list_item, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataViewHolder holder, int position) {

        final SubWinnerData data = this.data.get(position);

        // Concatenating with an empty string makes setText receive a CharSequence, whatever type
        // getId returns.
        holder.tv_order_id.setText("" + data.getId());
        holder.tv_amount.setText(context.getString(R.string.currency) + " " + data.getAmount());
        holder.tv_date.setText(data.getDraw_date());
        holder.tv_status.setText(data.getCollection_status());
        holder.tv_coupon_number.setText(data.getCoupon_code());
        holder.tv_name.setText(data.getName());

        // Collection status must be non-null, since equalsIgnoreCase is called on it. Both
        // outcomes set the visibility explicitly, because a recycled holder may still carry the
        // visibility from another row.
        if (data.getCollection_status().equalsIgnoreCase("Collected")) {
            holder.tv_Approval.setVisibility(View.GONE);
        } else {
            // The button stays hidden when the value stored under the user-type key equals "Users"
            // (case ignored), so only other user types can approve uncollected entries.
            if (Utilities.getStringValue(context, "dealz_user_type").equalsIgnoreCase("Users")) {
                holder.tv_Approval.setVisibility(View.GONE);
            } else {
                holder.tv_Approval.setVisibility(View.VISIBLE);
            }
        }

        // The listener is attached on every bind, even when the button is hidden. It captures this
        // position's record, so a recycled holder always reports the item it currently shows.
        holder.tv_Approval.setOnClickListener(view -> {
            context.showApprovalPopup(data);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    static class DataViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_coupon_number, tv_Approval, tv_status, tv_amount, tv_date, tv_order_id;

        DataViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_coupon_number = itemView.findViewById(R.id.tv_coupon_number);
            tv_Approval = itemView.findViewById(R.id.tv_Approval);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_order_id = itemView.findViewById(R.id.tv_order_id);
        }
    }


}
