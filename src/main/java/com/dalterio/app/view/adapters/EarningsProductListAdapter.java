/*
 * Binds ProductData items to earning_product_list_item cards. Product and prize images load
 * through Glide from Utilities.ImageBaseUrl plus the item's path, with disk caching of both
 * original and transformed images. Text fields combine fixed labels with the product's title,
 * points and share percentage, and the description is rendered from HTML. The share icon builds a
 * link through Utilities.createDynamicLink, and the card opens ProductDetailActivity with the item
 * under "product".
 */
package com.dalterio.app.view.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterio.app.R;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.model.responses.ProductPrize;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.ProductDetailActivity;
import com.dalterio.app.view.interfaces.ProductInterface;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

/**
 * Shows product cards with the first prize, points and share, wishlist and cart actions. Wishlist
 * and cart taps are handed to ProductInterface.
 */
public class EarningsProductListAdapter extends RecyclerView.Adapter<EarningsProductListAdapter.DataViewHolder> {

    /**
     * An Activity rather than a plain Context; it is used for Glide, string resources, starting
     * activities and building share links.
     */
    private final Activity context;
    /**
     * The caller's list, held by reference; getItemCount and each bind read it directly.
     */
    private ArrayList<ProductData> productData;


    /**
     * Receives the item for every wishlist and add-to-cart tap; the adapter only forwards the
     * taps.
     */
    ProductInterface productInterface;

    public EarningsProductListAdapter(Activity context, ArrayList<ProductData> productData,ProductInterface productInterface) {
        this.context = context;
        this.productData = productData;
        this.productInterface = productInterface;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.earning_product_list_item, parent, false);
        return new DataViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull EarningsProductListAdapter.DataViewHolder holder, int position) {
        ProductData pdata = productData.get(position);
        // The placeholder shows until the load finishes, and Glide replaces any earlier request
        // still tied to this recycled ImageView.
        Glide.with(context)
                .load(Utilities.ImageBaseUrl+
                          pdata.getProduct_image())
                .placeholder(R.drawable.image_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView_product);

        // Fixed labels are prefixed in code, which is why SetTextI18n is suppressed for this
        // method.
        holder.tv_product_name.setText("Buy " + pdata.getTitle());
        holder.tv_ade_points.setText(context.getString(R.string.currency) + " "+ pdata.getAdepoints());

        holder.tv_acc_points.setText("Accumulated Points \n"+pdata.getAccumulatedPint());
        holder.tv_estimated_earning.setText("Share and Get Arabian Point "+pdata.getShare_percentage_first()+"%");

        holder.tv_desc.setText(Html.fromHtml(pdata.getDescription()));

        // Every listener is reassigned on each bind and captures pdata, so a recycled holder
        // always acts on the item it currently shows.
        holder.share_icon.setOnClickListener(v-> Utilities.createDynamicLink(context,"DalteRio",
                pdata.getTitle(), pdata.getShare_url(), pdata.getTitle_slug(), pdata.getProducts_id()));
        holder.fav_icon.setOnClickListener(v->{
            productInterface.addToWishlist(pdata);
        });
        holder.tv_add_to_cart.setOnClickListener(v -> productInterface.addToCart(pdata));

        // Both branches set the icon because a recycled holder keeps the previous row's image. "Y"
        // in either case means wishlisted, and null or any other value shows the outline heart.
        if(pdata.getWishlist_product()!=null && pdata.getWishlist_product().equalsIgnoreCase("Y"))
            holder.fav_icon.setImageResource(R.drawable.ic_heart_filled);
        else
            holder.fav_icon.setImageResource(R.drawable.like);

        // The whole card opens the detail screen, separate from the icon and cart taps inside it.
        holder.wrapper.setOnClickListener(v->{
            context.startActivity(new Intent(context,ProductDetailActivity.class).putExtra("product",pdata));

        });
        ArrayList<ProductPrize> prizeData = pdata.getPrizeDetails();

        // Only the first prize is displayed. A null or empty prize list clears the prize image and
        // name instead.
        if(prizeData!=null && !prizeData.isEmpty()){
            ProductPrize firstPrize = prizeData.get(0);
            Glide.with(context)
                    .load(Utilities.ImageBaseUrl+firstPrize.getPrize_image())
                    .placeholder(R.drawable.image_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
            holder.tv_name.setText(firstPrize.getTitle()+"");
        } else {
            // Cancelling the request and clearing the drawable keeps a recycled holder from
            // showing the previous row's prize image, including one whose load would finish after
            // this bind.
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.tv_name.setText("");
        }


    }

    @Override
    public int getItemCount() {
        return productData.size();
    }

    /**
     * A static holder that finds its views once per inflated card.
     */
    static class DataViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView wrapper;
        ImageView imageView, imageView_product, fav_icon, share_icon;
        TextView tv_product_name,   tv_name, tv_estimated_earning, tv_acc_points, tv_ade_points, tv_desc, tv_add_to_cart;


        public DataViewHolder(@NonNull View itemView) {
            super(itemView);

            wrapper = itemView.findViewById(R.id.wrapper);
            imageView = itemView.findViewById(R.id.imageView);
            imageView_product = itemView.findViewById(R.id.imageView_product);
            fav_icon = itemView.findViewById(R.id.fav_icon);
            share_icon = itemView.findViewById(R.id.share_icon);
            tv_product_name = itemView.findViewById(R.id.tv_product_name);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_estimated_earning = itemView.findViewById(R.id.tv_estimated_earning);
            tv_acc_points = itemView.findViewById(R.id.tv_acc_points);
            tv_ade_points = itemView.findViewById(R.id.tv_ade_points);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_add_to_cart = itemView.findViewById(R.id.tv_add_to_cart);

        }
    }


}
