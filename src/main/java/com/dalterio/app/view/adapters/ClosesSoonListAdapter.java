/*
 * Binds a list of ProductData to closes_soon_list_item rows. Each row shows the product image,
 * category and draw date, plus the first prize's image and title when the product has prizes. The
 * adapter keeps no state beyond the list it was given and reads that list by reference on every
 * count and bind. Tapping the card opens ProductDetailActivity. The add-to-cart button either
 * opens ProductColorSelectionActivity or passes the product to ProductInterface.addToCart.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterio.app.R;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.ProductColorSelectionActivity;
import com.dalterio.app.view.activities.ProductDetailActivity;
import com.dalterio.app.view.interfaces.ProductInterface;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClosesSoonListAdapter extends RecyclerView.Adapter<ClosesSoonListAdapter.DataViewHolder> {

    private final Context context;
    /**
     * This is the caller's list, not a copy. After changing it, the caller must notify the adapter
     * before the rows show the change.
     */
    private ArrayList<ProductData> productData;
    private ProductInterface productInterface;

    public ClosesSoonListAdapter(Context context, ArrayList<ProductData> productData, ProductInterface productInterface) {
        this.context = context;
        this.productData = productData;
        this.productInterface = productInterface;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.closes_soon_list_item,
                parent, false);
        return new ClosesSoonListAdapter.DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        ProductData item = productData.get(position);
        // tv_name starts with the product title and is overwritten below with the first prize's
        // title when prizes exist.
        holder.tv_name.setText(item.getTitle());
        holder.tv_prizeType.setText(item.getCategory_name());

        // The image URL is Utilities.ImageBaseUrl followed by the item's relative image path.
        // DiskCacheStrategy.ALL makes Glide cache both the downloaded source and the resized
        // result.
        Glide.with(context)
                .load(Utilities.ImageBaseUrl+item.getProduct_image())
                .placeholder(R.drawable.iphone_13_max)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);

        // This block runs only when at least one prize exists. It uses the first prize's image and
        // title, and moves the product title to the "Buy …" line. With no prizes, imageView_2 and
        // tv_product_name are cleared, so a recycled row keeps nothing of its earlier product.
        if (item.getPrizeDetails() != null && !item.getPrizeDetails().isEmpty()) {
            Glide.with(context)
                    .load(Utilities.ImageBaseUrl + item.getPrizeDetails().get(0).getPrize_image())
                    .placeholder(R.drawable.iphone_13_max)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView_2);

            holder.tv_product_name.setText("Buy " + item.getTitle());
            holder.tv_name.setText(item.getPrizeDetails().get(0).getTitle());
        } else {
            Glide.with(context).clear(holder.imageView_2);
            holder.imageView_2.setImageDrawable(null);
            holder.tv_product_name.setText("");
        }
        // A product with colour/size variants goes to ProductColorSelectionActivity under the
        // "data" extra so a variant can be picked first. A product without variants goes straight
        // to productInterface.addToCart.
        holder.tv_add_to_cart.setOnClickListener(v -> {
                if (item.getColor_size_details()!=null && !item.getColor_size_details().isEmpty()){
                    context.startActivity(new Intent(context, ProductColorSelectionActivity.class).putExtra("data",item));
            }else{
                productInterface.addToCart(item);
            }
        });

        // A yyyy-MM-dd value is shown as MMM dd, yyyy after the label. A null or unparsable value
        // is shown exactly as received.
        holder.tv_draw_date.setText("Maximum draw date: "+getFormattedDate(item.getDraw_date()));

        // The progress area is set to GONE on every bind, whatever the layout's default is.
        holder.progress_rl.setVisibility(View.GONE);
        // Uses the "product" extra key, which differs from the "data" key used for the colour
        // screen. A receiving screen must read the matching key.
        holder.wrapper.setOnClickListener(v -> context.startActivity(new Intent(context, ProductDetailActivity.class)
                .putExtra("product",item)));

    }

    /**
     * SimpleDateFormat.parse(String) reads only as much text as the pattern needs, so any time
     * after the date is ignored. The output uses the default locale, so month names follow the
     * device language. Null input throws inside the try and is returned unchanged.
     */
    private String getFormattedDate(String draw_date) {

        try {
            SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = inputSdf.parse(draw_date);
            SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
            return format.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }
        return draw_date;
    }

    @Override
    public int getItemCount() {
        return productData.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView, imageView_2;
        MaterialCardView wrapper;
        TextView tv_name, tv_prizeType,tv_add_to_cart, tv_draw_date, tv_product_name, tv_sold_per;

        CircularProgressIndicator progress_sold;

        RelativeLayout progress_rl;


        DataViewHolder(@NonNull View itemView) {
            super(itemView);
            wrapper = itemView.findViewById(R.id.wrapper);
            imageView = itemView.findViewById(R.id.imageView);
            imageView_2 = itemView.findViewById(R.id.imageView_2);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_prizeType = itemView.findViewById(R.id.tv_prizeType);
            tv_add_to_cart = itemView.findViewById(R.id.tv_add_to_cart);
            tv_draw_date = itemView.findViewById(R.id.tv_draw_date);
            tv_product_name = itemView.findViewById(R.id.tv_product_name);
            progress_sold = itemView.findViewById(R.id.progress_sold);
            progress_rl = itemView.findViewById(R.id.progress_rl);
            tv_sold_per = itemView.findViewById(R.id.tv_sold_per);
        }
    }
}
