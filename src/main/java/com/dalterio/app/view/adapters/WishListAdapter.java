/*
 * Binds a list of product and prize entries into wishlist rows, showing two images loaded through
 * Glide, the title and price, a sold-percentage ring for sold-out items, a countdown to the draw
 * day and up to two prize amounts. Clicks are sent outward: share builds a dynamic link through
 * Utilities, the details text opens ProductDetailActivity, the cart button either opens
 * ProductColorSelectionActivity or calls ProductInterface.addToCart, and the heart calls
 * addToWishlist. Each DataViewHolder keeps its own CountDownTimer, which is replaced on each bind
 * that reaches the countdown step. The visibility steps in onBindViewHolder run in order, so the
 * coming-soon and show-closing checks near the end override what the countdown block set.
 */
package com.dalterio.app.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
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
import java.util.Calendar;
import java.util.Date;

public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.DataViewHolder> {
    private final Context context;
    /**
     * The list reference passed to the constructor is kept as is, so getItemCount reads the
     * current size of that same list.
     */
    private ArrayList<ProductData> productData;
    ProductInterface productInterface;
    Activity activity;
    boolean isCart=false;
    public WishListAdapter(Context context,Activity activity, ArrayList<ProductData> data,ProductInterface productInterface) {
        this.context = context;
        this.productData=data;
        this.productInterface = productInterface;
        this.activity = activity;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Rows are inflated with attachToRoot false because RecyclerView attaches each holder's
        // view itself; the parent is passed only so the row root's layout params are resolved.
        View view=  LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_campaign_list_item, parent, false);
        return new WishListAdapter.DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        // Any exception below ends binding at that point and is only logged, so the steps not
        // reached keep whatever the recycled view showed before.
        try{

            ProductData prize=productData.get(position);
            // Each image URL is the ImageBaseUrl prefix plus the item's relative path; the
            // placeholder shows until loading ends, and DiskCacheStrategy.ALL caches both the
            // source and the resized data.
            Glide.with(context).load(Utilities.ImageBaseUrl + prize.getPrize_image()).placeholder(R.drawable.image_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);

            Glide.with(context).load(Utilities.ImageBaseUrl + prize.getProducts_image()).placeholder(R.drawable.image_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView_product);
            holder.tv_name.setText(prize.getPrize_title());
            holder.tv_ade_points.setText(context.getString(R.string.currency) + " " +prize.getProducts_price());

            holder.tv_add_to_cart.setText("Move to cart");

            holder.fav_icon.setOnClickListener(view1 -> {
                Toast.makeText(context, "Add to favorites", Toast.LENGTH_SHORT).show();
            });

            holder.share_icon.setOnClickListener(view1 -> {
                Utilities.createDynamicLink(activity, "DalteRio", prize.getProducts_name(), prize.getShare_url(), prize.getTitle_slug() , prize.getProduct_id());
            });
            holder.tv_price_details.setOnClickListener(view -> {
                // The whole ProductData goes in as the "product" extra, which putExtra accepts
                // only for a Serializable or Parcelable type; "type" is passed as "w".
                context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("product",prize).putExtra("type","w"));
            });


            holder.tv_add_to_cart.setOnClickListener(view -> {
                // Items with colour or size options go to ProductColorSelectionActivity first; the
                // sold-out check below applies only to items without them, and only those are
                // added directly through productInterface.
                if(prize.getColor_size_details()!=null && !prize.getColor_size_details().isEmpty()) {
                    context.startActivity(new Intent(context, ProductColorSelectionActivity.class).putExtra("data",prize));
                }else {
                    if (prize.getSoldout_status() != null && prize.getSoldout_status().equalsIgnoreCase("Y")) {
                        Toast.makeText(context, "This product is already sold out!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    productInterface.addToCart(prize);
                }
            });

            holder.fav_icon.setOnClickListener(view -> {
                productInterface.addToWishlist(prize);
            });

            // A null wishlist flag throws here and the outer catch stops the bind; any other value
            // than Y, in any letter case, shows the empty heart.
            if(prize.getWishlist_product().equalsIgnoreCase("Y")){
                holder.fav_icon.setImageResource(R.drawable.ic_heart_filled);
            }else{
                holder.fav_icon.setImageResource(R.drawable.like);
            }
            // Hidden by default so the ring appears only when the percentage below is computed
            // without error.
            holder.progress_rl.setVisibility(View.INVISIBLE);
            if(prize.getSoldout_status()!=null && prize.getSoldout_status().equalsIgnoreCase("Y")) {
                //showProgress
                try {
                    int total = Integer.parseInt(prize.getTotalStock());
                    int sold = Integer.parseInt(prize.getStock());
                    // Example: a total of 200 and a stock of 50 give (150 * 100) / 200 = 75;
                    // integer division drops any fraction, and a total of 0 or a non-numeric value
                    // throws into the catch below, which leaves the ring hidden.
                    int soldPercent = ((total - sold) * 100) / total;
                    Log.e("soldPercent", soldPercent + ">>>>>> " + total + " >>>>>> " + sold);
                    holder.progress_sold.setProgress(soldPercent);
                    holder.tv_sold_per.setText(soldPercent + "%");
                    holder.progress_rl.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else{
                holder.progress_rl.setVisibility(View.INVISIBLE);
            }

            // A recycled row's countdown is for the item it showed before, so it stops here.
            if (holder.timer != null)
                holder.timer.cancel();
            // Only the day part before the first space is used, split on '-' into year, month and
            // day; a value of another shape throws and skips both the countdown and the closing
            // date.
            if(prize.getDraw_date()!=null && !prize.getDraw_date().isEmpty()) {
                try{

                    String drawDay = prize.getDraw_date().split(" ")[0];
                    String[] dateParts = drawDay.split("-");

                    Calendar calendar = Calendar.getInstance();
                    // Starting from the epoch sets the fields not set below, and the hour is then
                    // forced to 0; minutes and seconds keep their epoch values in the device time
                    // zone, and the month is 1-based in the text but 0-based in Calendar, hence
                    // the - 1.
                    calendar.setTime(new Date(0));

                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
                    calendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
                    calendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
                    Calendar now = Calendar.getInstance();
                    // Once that moment has passed no timer starts, so the countdown views keep
                    // their earlier text and visibility.
                    if(now.before(calendar)) {
                        long millisecondsDiff = (calendar.getTimeInMillis() - now.getTimeInMillis());
                        //create timer to reduce second by second
                        holder.timer = new CountDownTimer(millisecondsDiff, 500) {

                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            public void onTick(long millisUntilFinished) {

                                // Example: 90061000 ms left gives 90061 s, 1501 min, 25 h and 1
                                // day, so the text reads 01:01:01:01; each field is padded to two
                                // digits below 10, and the day count can grow past two digits.
                                long second = (millisUntilFinished / 1000);
                                long minute = second / 60;
                                long hour = minute / 60;
                                long day = hour / 24;

                                String strSECOND, strMINUTE, strHOUR, strDAY;

                                strSECOND = second % 60 + "";

                                strMINUTE = minute % 60 + "";

                                strHOUR = hour % 24 + "";

                                strDAY = day + "";

                                strDAY = day < 10 ? "0" + strDAY : strDAY;

                                strSECOND = second % 60 < 10 ? "0" + strSECOND : strSECOND;

                                strMINUTE = minute % 60 < 10 ? "0" + strMINUTE : strMINUTE;

                                strHOUR = hour % 24 < 10 ? "0" + strHOUR : strHOUR;

                                String remainingTime = strDAY + ":" + strHOUR + ":" + strMINUTE + ":" + strSECOND;

                                holder.tv_closing_soon.setText(remainingTime + "");


                            }

                            public void onFinish() {

                            }
                        }.start();
                        // The countdown views are made visible only while isCart is false; the
                        // coming-soon and show-closing checks further down can change them again.
                        if(!isCart) {
                            holder.tv_closing_soon.setVisibility(View.VISIBLE);
                            holder.ll_closes_soon.setVisibility(View.VISIBLE);
                        }

                    }
                    // The draw date is parsed with hours and minutes and shown as the month
                    // abbreviation, day and year in the default locale; a value without a time
                    // part throws ParseException into the catch, so tv_closing_date keeps its
                    // earlier text. This runs even when the draw day has passed.
                    SimpleDateFormat format=new SimpleDateFormat("MMM dd, yyyy");
                    SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    holder.tv_closing_date.setText(format.format(format2.parse(prize.getDraw_date())) + "  ");

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            holder.tv_product_name.setVisibility(View.GONE);
            // Any non-empty value other than N counts as coming soon: the timer text and buy
            // buttons are hidden and the prize buttons are shown, overriding what the countdown
            // block set.
            if(prize.getCommingSoon()!=null && !prize.getCommingSoon().isEmpty() && !prize.getCommingSoon().equalsIgnoreCase("N")){
                holder.tv_closing_soon_title.setText("COMING SOON");
                holder.tv_closing_soon.setVisibility(View.GONE);
                holder.ll_buttons.setVisibility(View.GONE);
                holder.ll_buttons_prize.setVisibility(View.VISIBLE);
            }else{
                holder.tv_closing_soon_title.setText("Closing in: ");
                holder.tv_closing_soon.setVisibility(View.VISIBLE);
                holder.ll_buttons.setVisibility(View.VISIBLE);
                holder.ll_buttons_prize.setVisibility(View.GONE);
            }
            String prize1 = prize.getPrize1();
            // A prize of "0" counts as absent; the second prize is looked at only when a first
            // prize exists, since otherwise the whole prize block is hidden.
            if(prize1!=null &&  !prize1.isEmpty()&&  !prize1.equalsIgnoreCase("0")){
                holder.ll_prizes.setVisibility(View.VISIBLE);
                holder.tv_prize1.setText("1st Prize - " + context.getString(R.string.currency) + " " + prize1);
                String prize2 = prize.getPrize2();
                if(prize2!=null && !prize2.isEmpty() && !prize2.equalsIgnoreCase("0")){
                    holder.tv_prize2.setText("2nd Prize - " + context.getString(R.string.currency) + " " + prize2);
                    holder.tv_prize2.setVisibility(View.VISIBLE);
                }else{
                    holder.tv_prize2.setVisibility(View.GONE);
                }
            }else{
                holder.ll_prizes.setVisibility(View.GONE);
            }

            // Runs last, so it decides ll_closes_soon visibility over the countdown block;
            // INVISIBLE keeps the block's space in the layout where GONE would collapse it.
            if(prize.getIs_show_closing()!=null && prize.getIs_show_closing().equalsIgnoreCase("Show")){
                holder.ll_closes_soon.setVisibility(View.VISIBLE);
            }else{
                holder.ll_closes_soon.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return productData.size();
    }


     /**
      * Looks up every child view once per inflated row; the timer belongs to the holder rather
      * than to the item so that a later bind can cancel it.
      */
     static class DataViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView,fav_icon,share_icon,imageView_product;
        MaterialCardView ll_image_product;
        TextView tv_name,tv_add_to_cart,tv_desc,tv_ade_points,tv_prize1,tv_prize2,tv_product_name,tv_price_details,tv_price_details2,tv_sold_per,tv_closing_soon,tv_closing_soon_title,tv_closing_date;
        CircularProgressIndicator progress_sold;
        RelativeLayout progress_rl;
        LinearLayout ll_prizes,ll_buttons,ll_buttons_prize,ll_closes_soon;
        CountDownTimer timer;
        DataViewHolder(View view) {
            super(view);
            ll_prizes=view.findViewById(R.id.ll_prizes);
            ll_buttons=view.findViewById(R.id.ll_buttons);
            ll_buttons_prize=view.findViewById(R.id.ll_buttons_prize);
            ll_image_product=view.findViewById(R.id.ll_image_product);
            imageView_product=view.findViewById(R.id.imageView_product);
            progress_rl=view.findViewById(R.id.progress_rl);

            imageView=view.findViewById(R.id.imageView);
            fav_icon=view.findViewById(R.id.fav_icon);
            share_icon=view.findViewById(R.id.share_icon);

            tv_prize1=view.findViewById(R.id.tv_prize1);
            tv_prize2=view.findViewById(R.id.tv_prize2);
            tv_product_name=view.findViewById(R.id.tv_product_name);
            tv_sold_per=view.findViewById(R.id.tv_sold_per);

            tv_name=view.findViewById(R.id.tv_name);
            tv_price_details=view.findViewById(R.id.tv_price_details);
            tv_add_to_cart=view.findViewById(R.id.tv_add_to_cart);
            tv_ade_points=view.findViewById(R.id.tv_ade_points);
            tv_desc=view.findViewById(R.id.tv_desc);
            progress_sold=view.findViewById(R.id.progress_sold);
            tv_closing_soon=view.findViewById(R.id.tv_closing_soon);
            ll_closes_soon=view.findViewById(R.id.ll_closes_soon);
            tv_closing_soon_title=view.findViewById(R.id.tv_closing_soon_title);
            tv_price_details2=view.findViewById(R.id.tv_price_details2);

            tv_closing_date=view.findViewById(R.id.tv_closing_date);

        }
    }
}
