/*
 * Renders cart rows: product image, name, price, description, quantity, a donate switch, and an
 * optional size and color strip. Every user action is forwarded to CartInterface with the row's
 * CartData, so the adapter never changes the list or the server itself. Rows are recycled, so most
 * checks set view state in both branches; this way a row does not keep values from the item it
 * showed before.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterio.app.R;
import com.dalterio.app.model.responses.CartData;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.interfaces.CartInterface;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;

public class CartDataAdapter extends RecyclerView.Adapter<CartDataAdapter.DataViewHolder> {
    private ArrayList<CartData> data;
    private final Context context;
    CartInterface cartInterface;

    public CartDataAdapter(Context context, ArrayList<CartData> data, CartInterface cartInterface) {
        this.context = context;
        this.data = data;
        this.cartInterface = cartInterface;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        CartData details = data.get(position);
        // The image path is appended to Utilities.ImageBaseUrl. Glide shows the placeholder until
        // loading ends, and it caches both the original and the resized image on disk.
        Glide.with(context).load(Utilities.ImageBaseUrl+details.getOther().getImage()).placeholder(R.drawable.iphone_13_max).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
        holder.tv_name.setText(Utilities.stripSlashes(details.getName()));
        // The price is shown after the currency string and a space, exactly as returned, without
        // number formatting.
        holder.tv_price.setText(context.getString(R.string.currency) + " " + details.getPrice());
        // The description has its slashes stripped and is then parsed as HTML, so tags show as
        // formatting.
        holder.tv_info.setText(Html.fromHtml(Utilities.stripSlashes(details.getOther().getDescription())));
        holder.tv_qty.setText(details.getQty());

        // The Remove button and the delete icon both call removeItem with the same item.
        holder.bt_remove.setOnClickListener(view -> cartInterface.removeItem(details));
        holder.image_delete.setOnClickListener(view -> cartInterface.removeItem(details));

        // The adapter sends only a delta of -1 or +1; any limit on quantity is left to
        // CartInterface.
        holder.tv_minus.setOnClickListener(view -> cartInterface.increaseQty(details, -1));
        holder.tv_plus.setOnClickListener(view -> cartInterface.increaseQty(details, 1));

        // Only "Y", ignoring case, means donated. Null or any other value shows as not donated.
        // The row's previous listener is dropped first, so setChecked does not report to it.
        holder.donate_switch.setOnCheckedChangeListener(null);
        if (null != details.getIs_donated() && details.getIs_donated().equalsIgnoreCase("Y")) {
            holder.donate_switch.setChecked(true);
            holder.donate_switch.setBackgroundColor(context.getResources().getColor(R.color.price_color_dark));
        } else {
            holder.donate_switch.setChecked(false);
            holder.donate_switch.setBackgroundColor(context.getResources().getColor(R.color.button_red_color));
        }

        // This listener is attached only after setChecked, so only taps by the user call
        // addRemoveToDonate: "Y" when switched on and "N" when switched off.
        holder.donate_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cartInterface.addRemoveToDonate(details, "Y");
                } else {
                    cartInterface.addRemoveToDonate(details,"N");
                }
            }
        });

        // The row opens the color and size picker only when the item has a non-empty color or
        // size; otherwise the tap does nothing.
        holder.ll_product.setOnClickListener(view -> {
            if ((details.getColor() != null && !details.getColor().isEmpty()) ||
                    ( details.getSize() != null && !details.getSize().isEmpty()))
                cartInterface.selectColor(details);
        });

        // Color.parseColor throws IllegalArgumentException on a value it cannot read, such as one
        // that is neither a # hex code nor a known color name. The catch logs it and skips the
        // rest of this block for the row.
        try {
            if (
                    (details.getColor() != null && !details.getColor().isEmpty()) ||
                    ( details.getSize() != null && !details.getSize().isEmpty())
            ) {
                holder.ll_size_color.setVisibility(View.VISIBLE);
                if (details.getColor() != null && !details.getColor().isEmpty()) {
                    holder.tv_color.setVisibility(View.VISIBLE);
                    holder.color_cv.setVisibility(View.VISIBLE);
                    holder.view_color.setBackgroundColor(Color.parseColor(details.getColor()));
                } else {
                    holder.tv_color.setVisibility(View.GONE);
                    holder.color_cv.setVisibility(View.GONE);
                }
                // Only null hides the size, so an empty size with a color set shows "Size: " with
                // no value. A size of "frs", ignoring case, shows "Size: Free Size", while "M"
                // shows "Size: M".
                if (details.getSize() != null) {
                    holder.tv_size.setVisibility(View.VISIBLE);
                    String value = details.getSize().equalsIgnoreCase("FRS") ? "Free Size" : details.getSize();
                    holder.tv_size.setText("Size: " + value);
                } else {
                    // INVISIBLE, not GONE, so the size text keeps its space in the strip when only
                    // a color is shown.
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

    static class DataViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, image_delete;
        TextView tv_name, tv_price, tv_info, tv_minus, tv_qty, tv_plus, tv_color, tv_size;
        LinearLayout bt_remove, ll_size_color, ll_product;
        MaterialCardView color_cv;
        View view_color;
        SwitchMaterial donate_switch;

        DataViewHolder(View v) {
            super(v);
            ll_product = v.findViewById(R.id.ll_product);
            ll_size_color = v.findViewById(R.id.ll_size_color);
            tv_size = v.findViewById(R.id.tv_size);
            tv_color = v.findViewById(R.id.tv_color);
            view_color = v.findViewById(R.id.view_color);
            color_cv = v.findViewById(R.id.color_cv);
            imageView = v.findViewById(R.id.imageView);
            image_delete = v.findViewById(R.id.image_delete);
            tv_info = v.findViewById(R.id.tv_info);
            tv_price = v.findViewById(R.id.tv_price);
            tv_name = v.findViewById(R.id.tv_name);
            tv_minus = v.findViewById(R.id.tv_minus);
            tv_qty = v.findViewById(R.id.tv_qty);
            tv_plus = v.findViewById(R.id.tv_plus);
            bt_remove = v.findViewById(R.id.bt_remove);
            donate_switch = v.findViewById(R.id.donate_switch);
        }
    }
}
