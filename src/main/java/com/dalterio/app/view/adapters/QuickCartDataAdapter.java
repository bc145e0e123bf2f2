/*
 * Binds each shopping-cart entry to a cart_item row, loading its image with Glide from
 * Utilities.ImageBaseUrl plus the entry's image path and showing the name, HTML description,
 * currency-prefixed price and quantity. The adapter never edits the list itself. The minus and
 * plus buttons, the donate switch and a tap on the product each call back into
 * QuickTicketPurchaseActivity with the row position, and that activity owns the changes. The
 * size/colour area appears only when the entry has a non-empty color or size.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterio.app.R;
import com.dalterio.app.model.responses.QuickCartData;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.QuickTicketPurchaseActivity;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;

public class QuickCartDataAdapter extends RecyclerView.Adapter<QuickCartDataAdapter.DataViewHolder> {

    private final Context context;
    /**
     * Holds the caller's list by reference with no copy, and reads it on each bind and count, so
     * changes the activity makes show once the adapter is notified.
     */
    private ArrayList<QuickCartData> data;
    /**
     * Receives every user action from the rows: quantity changes, donate toggles and variant
     * selection.
     */
    QuickTicketPurchaseActivity activity;

    public QuickCartDataAdapter(Context context, ArrayList<QuickCartData> data, QuickTicketPurchaseActivity activity) {
        this.context = context;
        this.data = data;
        this.activity = activity;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.cart_item, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        // The listeners below capture this position, so each reports the index the row had when it
        // was last bound.
        final QuickCartData cartData = data.get(position);
        Glide.with(context).load(Utilities.ImageBaseUrl + cartData.getImage())
                .placeholder(R.drawable.iphone_13_max)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);
        holder.tv_name.setText(Utilities.stripSlashes(cartData.getName()));
        holder.tv_price.setText(context.getString(R.string.currency) + " " + cartData.getPrice());
        // The name and description both pass through Utilities.stripSlashes, and the description
        // is then rendered as HTML, so tags in it show as formatting rather than as text.
        holder.tv_info.setText(Html.fromHtml(Utilities.stripSlashes(cartData.getDescription())));
        holder.tv_qty.setText(cartData.getQty());
        // The delete icon is hidden on every row this adapter binds.
        holder.image_delete.setVisibility(View.GONE);

        // A single activity method handles both buttons, and the sign of the delta gives the
        // direction: -1 here, +1 for plus.
        holder.tv_minus.setOnClickListener(view -> {
            activity.increaseQty(position, -1);
        });
        holder.tv_plus.setOnClickListener(view -> {
            activity.increaseQty(position, 1);
        });

        // Only "Y", in any letter case, counts as donated. A null or any other value shows the
        // switch off with the red background. The row's previous listener is dropped first, so
        // setChecked does not report to it.
        holder.donate_switch.setOnCheckedChangeListener(null);
        if (cartData.getIs_donated() != null && cartData.getIs_donated().equalsIgnoreCase("Y")) {
            holder.donate_switch.setChecked(true);
            holder.donate_switch.setBackgroundColor(context.getResources().getColor(R.color.price_color_dark));
        } else {
            holder.donate_switch.setChecked(false);
            holder.donate_switch.setBackgroundColor(context.getResources().getColor(R.color.button_red_color));
        }
        //Donate Switch
        holder.donate_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity.addRemoveToDonate(position, "Y");
                } else {
                    activity.addRemoveToDonate(position, "N");
                }
            }
        });
        // With neither a color nor a size, a tap on the product does nothing; otherwise the whole
        // entry goes to selectColor.
        holder.ll_product.setOnClickListener(v -> {
            if ((cartData.getColor() != null && !cartData.getColor().isEmpty()) || (cartData.getSize() != null && !cartData.getSize().isEmpty()))
                activity.selectColor(cartData);
        });
        // If Color.parseColor rejects the color string, it throws, and the catch only prints the
        // trace. The size steps are then skipped for this bind, and those views keep whatever
        // state the recycled holder last had.
        try {
            if ((cartData.getColor() != null && !cartData.getColor().isEmpty()) || (cartData.getSize() != null && !cartData.getSize().isEmpty())) {
                holder.ll_size_color.setVisibility(View.VISIBLE);
                // A null or empty color hides the swatch; any other color string goes to
                // Color.parseColor.
                if (cartData.getColor() != null && !cartData.getColor().isEmpty()) {
                    holder.tv_color.setVisibility(View.VISIBLE);
                    holder.color_cv.setVisibility(View.VISIBLE);
                    holder.view_color.setBackgroundColor(Color.parseColor(cartData.getColor()));
                } else {
                    holder.tv_color.setVisibility(View.GONE);
                    holder.color_cv.setVisibility(View.GONE);
                }
                if (cartData.getSize() != null && !cartData.getSize().isEmpty()) {
                    holder.tv_size.setVisibility(View.VISIBLE);
                    // "FRS" in any letter case shows as "Size: Free Size"; any other value is
                    // shown as given, e.g. "XL" gives "Size: XL".
                    holder.tv_size.setText("Size: " + (cartData.getSize().equalsIgnoreCase("FRS") ? "Free Size" : cartData.getSize()));
                } else {
                    // INVISIBLE rather than GONE keeps the size slot's space, so the colour swatch
                    // stays where it is.
                    holder.tv_size.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.ll_size_color.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up every row view once when the row is inflated, so each bind only sets values on the
     * cached references.
     */
    static class DataViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_product, ll_size_color;
        TextView tv_size, tv_color;
        View view_color;
        MaterialCardView color_cv;
        ImageView imageView;
        ImageView image_delete;
        TextView tv_info;
        TextView tv_price;
        TextView tv_name;
        TextView tv_minus;
        TextView tv_qty;
        TextView tv_plus;
        LinearLayout bt_remove;
        SwitchMaterial donate_switch;


        DataViewHolder(View itemView) {
            super(itemView);

            ll_product = itemView.findViewById(R.id.ll_product);
            ll_size_color = itemView.findViewById(R.id.ll_size_color);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_color = itemView.findViewById(R.id.tv_color);
            view_color = itemView.findViewById(R.id.view_color);
            color_cv = itemView.findViewById(R.id.color_cv);

            imageView = itemView.findViewById(R.id.imageView);
            image_delete = itemView.findViewById(R.id.image_delete);
            tv_info = itemView.findViewById(R.id.tv_info);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_minus = itemView.findViewById(R.id.tv_minus);
            tv_qty = itemView.findViewById(R.id.tv_qty);
            tv_plus = itemView.findViewById(R.id.tv_plus);
            bt_remove = itemView.findViewById(R.id.bt_remove);
            donate_switch = itemView.findViewById(R.id.donate_switch);

        }


    }

}
