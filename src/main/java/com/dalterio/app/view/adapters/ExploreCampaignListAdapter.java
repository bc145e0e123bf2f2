/*
 * Binds ProductData campaign rows into RecyclerView cards. onCreateViewHolder picks a cart or a
 * full layout from isCart, and onBindViewHolder fills images, titles, price, a sold-percentage
 * ring, a live draw countdown, prize lines and button sets. Several bind steps set the same views'
 * visibility in turn, so their order decides what a row finally shows. Taps go out through
 * ProductInterface callbacks, ProductDetailActivity or ProductColorSelectionActivity, and image
 * taps go to HomeFragment.expandImage when a fragment was given. Each holder keeps its own
 * CountDownTimer, which is cancelled on rebind before a new one may start.
 */
package com.dalterio.app.view.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterio.app.R;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.model.responses.ProductPrize;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.ProductColorSelectionActivity;
import com.dalterio.app.view.activities.ProductDetailActivity;
import com.dalterio.app.view.fragments.HomeFragment;
import com.dalterio.app.view.interfaces.ProductInterface;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ExploreCampaignListAdapter extends RecyclerView.Adapter<ExploreCampaignListAdapter.DataViewHolder> {

    /**
     * Used for Glide loads, string resources and starting activities from row taps.
     */
    private final Context context;
    /**
     * Passed to the share-link helper when the share icon is tapped.
     */
    Activity activity;
    /**
     * Backing list read directly by binding and getItemCount, so the owner must notify the adapter
     * after changing it.
     */
    private ArrayList<ProductData> productData;
    /**
     * Set only by the first constructor; while it stays null, image taps are not wired.
     */
    HomeFragment homeFragment;
    ProductInterface productInterface;
    /**
     * Seconds in a day (86400), used by setTime to split a second count into days and a remainder.
     */
    public static int SECONDS_IN_A_DAY = 24 * 60 * 60;
    /**
     * Picks the cart layout, and cart rows skip the sold ring, prize lines, countdown visibility
     * and button switching.
     */
    boolean isCart = false;
    /**
     * Turns the add-to-cart action into ticket printing and is forwarded to the detail and
     * selection screens.
     */
    boolean isQuickTicket = false;

    public ExploreCampaignListAdapter(Context context, Activity activity, HomeFragment homeFragment, ArrayList<ProductData> data, ProductInterface productInterface) {
        this.context = context;
        this.productData = data;
        this.productInterface = productInterface;
        this.activity = activity;
        this.homeFragment = homeFragment;
    }
    /**
     * Leaves homeFragment null and both flags false.
     */
    public ExploreCampaignListAdapter(Context context, Activity activity, ArrayList<ProductData> data, ProductInterface productInterface) {
        this.context = context;
        this.productData = data;
        this.productInterface = productInterface;
        this.activity = activity;
    }

    /**
     * Cart-aware variant with no fragment, so image taps stay unwired.
     */
    public ExploreCampaignListAdapter(Context context, Activity activity, ArrayList<ProductData> data, ProductInterface productInterface, boolean isCart) {
        this.context = context;
        this.productData = data;
        this.productInterface = productInterface;
        this.isCart = isCart;
        this.activity = activity;
    }

    /**
     * Sets both flags; homeFragment stays null.
     */
    public ExploreCampaignListAdapter(Context context, Activity activity, ArrayList<ProductData> data, ProductInterface productInterface, boolean isCart, boolean isQuickTicket) {
        this.context = context;
        this.productData = data;
        this.productInterface = productInterface;
        this.isCart = isCart;
        this.activity = activity;
        this.isQuickTicket = isQuickTicket;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType is ignored, so every row of one adapter uses the same layout.
        if (isCart)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_campaign_list_item_cart, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_campaign_list_item, parent, false);
        return new DataViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {

        final ProductData data = productData.get(position);
        // The image URL is Utilities.ImageBaseUrl followed by the item's relative path.
        Glide.with(context).load(Utilities.ImageBaseUrl + data.getProduct_image()).placeholder(R.drawable.image_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView_product);
        holder.tv_name.setText(processTitle(data.getTitle()));
        // Shows the currency string, a space and the adepoints value.
        holder.tv_ade_points.setText(context.getString(R.string.currency) + " " + data.getAdepoints());
        holder.tv_desc.setText(Html.fromHtml(data.getDescription()));

        // Placeholder listener; it is replaced further down because a view keeps only one click
        // listener.
        holder.fav_icon.setOnClickListener(v -> Toast.makeText(context,"Add to favorites", Toast.LENGTH_SHORT).show());

        // The share link is built from the item's title, share URL, slug and id.
        holder.share_icon.setOnClickListener(v -> Utilities.createDynamicLink(activity,"DalteRio",data.getTitle(),
                data.getShare_url(), data.getTitle_slug(),data.getProducts_id()));

        // Both detail buttons open the same screen with the item and the quick-ticket flag as
        // extras.
        holder.tv_price_details.setOnClickListener(v -> context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("product", data).putExtra("isQuickTicket", isQuickTicket)));
        holder.tv_price_details2.setOnClickListener(v -> context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("product", data).putExtra("isQuickTicket", isQuickTicket)));

        if (isQuickTicket){
            // Only changed in quick-ticket mode; the flag is fixed per adapter, so recycled rows
            // never need the text reset.
            holder.tv_add_to_cart.setText("Print Ticket");
        }

        holder.tv_add_to_cart.setOnClickListener(view -> {
            // Items with colour or size options go to the selection screen first, with the item
            // under both "data" and "qProductData"; others call the callback directly.
            if (data.getColor_size_details() != null && !data.getColor_size_details().isEmpty())
                context.startActivity(new Intent(context, ProductColorSelectionActivity.class).putExtra("data", data).putExtra("qProductData", data).putExtra("isQuickTicket", isQuickTicket));
            else {
                if (isQuickTicket){
                    productInterface.printTicket(data);
                }else {
                    productInterface.addToCart(data);
                }
            }
        });
        // Replaces the toast listener set above with the wishlist callback.
        holder.fav_icon.setOnClickListener(view -> {
            productInterface.addToWishlist(data);
        });
        // The wishlist flag must be non-null; "Y" in any letter case shows the filled heart.
        if(data.getWishlist_product().equalsIgnoreCase("Y")){
            holder.fav_icon.setImageResource(R.drawable.ic_heart_filled);
        }else {
            holder.fav_icon.setImageResource(R.drawable.like);
        }


        // The sold bar is computed only for sold-out items outside the cart. For non-cart rows the
        // coming-soon block below may hide progress_rl again.
        if (data.getSoldout_status() != null && data.getSoldout_status().equalsIgnoreCase("Y") && !isCart) {
            try {
                int totalStock = Integer.parseInt(data.getTotalStock());
                int stock = Integer.parseInt(data.getStock());
                // Integer percent sold, e.g. totalStock 200 and stock 50 give (150*100)/200 = 75.
                // A zero totalStock or non-numeric stock throws, and the outer catch leaves
                // progress_rl as it was.
                int soldPercent = ((totalStock - stock) * 100) / totalStock;
                try {
                    // A sale percentage can only raise the figure: "80.6" truncates to 80, and
                    // max(80, 75) = 80.
                    if (data.getSale_percentage() != null && !data.getSale_percentage().isEmpty() && !data.getSale_percentage().equalsIgnoreCase("0"))
                        soldPercent = Math.max((int) Double.parseDouble(data.getSale_percentage()), soldPercent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The final sale percentage replaces the value outright, even when lower.
                    if (data.getSale_percentage_final() != null && !data.getSale_percentage_final().isEmpty() && !data.getSale_percentage_final().equalsIgnoreCase("0"))
                        soldPercent = (int) Double.parseDouble(data.getSale_percentage_final());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.progress_sold.setProgress(soldPercent);
                holder.tv_sold_per.setText(soldPercent + "%");
                holder.progress_rl.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // INVISIBLE rather than GONE keeps the ring's space in the layout.
            holder.progress_rl.setVisibility(View.INVISIBLE);
        }

        // A recycled row's countdown is for the item it showed before, so it stops here.
        if (holder.timer != null)
            holder.timer.cancel();
        if (data.getDraw_date() != null && !data.getDraw_date().isEmpty()) {
            try {
                // The draw date is expected as "yyyy-MM-dd"; a wrong shape throws into the catch
                // below, which hides the closing views.
                String[] date = data.getDraw_date().split("-");
                Calendar drawCal = Calendar.getInstance();
                // Starts from a fixed instant instead of the current time, so fields not set below
                // don't carry the current clock.
                drawCal.setTime(new Date(0));
                drawCal.set(Calendar.HOUR_OF_DAY, 0);
                drawCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
                // Calendar months count from zero, hence the minus one.
                drawCal.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
                drawCal.set(Calendar.YEAR, Integer.parseInt(date[0]));

                if (data.getDraw_time() != null && !data.getDraw_time().isEmpty()) {
                    try {
                        // The draw time is expected as "HH:mm"; if parsing fails the hour set so
                        // far stays, midnight by default.
                        String[] time = data.getDraw_time().split(":");
                        drawCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                        drawCal.set(Calendar.MINUTE, Integer.parseInt(time[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Calendar now = Calendar.getInstance();

                // Only future draws get a new timer; past draws leave the day and time fields with
                // whatever text they already had.
                if(now.before(drawCal))
                       holder.timer = new CountDownTimer(drawCal.getTimeInMillis() - now.getTimeInMillis(), 500) { // adjust the milli seconds here
                        public void onTick(long millisUntilFinished) {
                            // Splits the remaining time, e.g. 90061000 ms gives 90061 s, 1501 min,
                            // 25 h and 1 day, shown as 01 / 01 / 01 / 01.
                            long seconds = millisUntilFinished/1000;
                            long minutes = seconds/60;
                            long hour = minutes/60;
                            long day = hour/24;

                            long displaySeconds = seconds % 60;
                            long displayMinute = minutes % 60;
                            long displayHour = hour % 24;
                            // Days are not wrapped, so 100 or more days print as three digits.
                            long displayDay = day;


                            String day_string = String.valueOf(displayDay);
                            String seconds_string = String.valueOf(displaySeconds);
                            String minute_string = String.valueOf(displayMinute);
                            String hour_string = String.valueOf(displayHour);



                            // Zero-pads any unit below 10 to two digits.
                            if (displayDay < 10)
                                day_string =  "0"+displayDay;
                            if (displaySeconds < 10)
                                seconds_string =  "0"+displaySeconds;
                            if (displayMinute < 10)
                                minute_string =  "0"+displayMinute;
                            if (displayHour < 10)
                                hour_string =  "0"+displayHour;

                            holder.tv_days.setText(""+day_string );
                            holder.tv_hours.setText(""+hour_string );
                            holder.tv_minutes.setText(""+minute_string);
                            holder.tv_seconds.setText(""+seconds_string );
                        }

                        public void onFinish() {

                        }
                    }.start();

                // For non-cart rows, ll_closes_soon may be set again further down, and that later
                // setting decides what is shown.
                if (!isCart)
                    if (now.before(drawCal)) {
                        holder.ll_closes_soon.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_closes_soon.setVisibility(View.INVISIBLE);
                    }

                // Cart rows show the date on one line; others put it on a second line with
                // trailing spaces. Both reparse the date string into a default-locale month name.
                if (isCart)
                    holder.tv_closing_date.setText("Draw on: " + new SimpleDateFormat("MMM dd, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(data.getDraw_date())));
                else
                    holder.tv_closing_date.setText("Draw on\n" + new SimpleDateFormat("MMM dd, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(data.getDraw_date())) + "  ");
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure in the draw block, non-cart rows hide both closing views.
                if (!isCart) {
                    holder.tv_closing_soon.setVisibility(View.INVISIBLE);
                    holder.ll_closes_soon.setVisibility(View.INVISIBLE);
                }
            }
        }


        // Prize data, when present, overrides the name set from the product title above.
        ProductPrize productPrize = data.getProduct_prise_data();
        if (productPrize != null) {
            String prize_image = productPrize.getPrize_image();
            // Only a null image hides the card; an empty path still shows it with the placeholder.
            if (prize_image != null) {
                holder.ll_image_product.setVisibility(View.VISIBLE);
                Glide.with(context).load(Utilities.ImageBaseUrl + prize_image).placeholder(R.drawable.image_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
            } else
                holder.ll_image_product.setVisibility(View.GONE);
            holder.tv_name.setText(processTitle(productPrize.getTitle()));

            if (!isCart) {
                String prize = productPrize.getPrize1();
                // An empty or "0" first prize hides the whole prize block, including the second
                // and third lines.
                if (prize != null && !prize.isEmpty() && !prize.equalsIgnoreCase("0")) {
                    holder.ll_prizes.setVisibility(View.VISIBLE);
                    holder.tv_prize1.setText("1st Prize - " + context.getString(R.string.currency) + " " + prize);

                    prize = productPrize.getPrize2();
                    if (prize != null && !prize.isEmpty() && !prize.equalsIgnoreCase("0")) {
                        holder.tv_prize2.setText("2nd Prize - " + context.getString(R.string.currency) + " " + prize);
                        holder.tv_prize2.setVisibility(View.VISIBLE);
                    } else
                        holder.tv_prize2.setVisibility(View.GONE);

                    prize = productPrize.getPrize3();
                    if (prize != null && !prize.isEmpty() && !prize.equalsIgnoreCase("0")) {
                        holder.tv_prize3.setText("3rd Prize - " + context.getString(R.string.currency) + " " + prize);
                        holder.tv_prize3.setVisibility(View.VISIBLE);
                    } else
                        holder.tv_prize3.setVisibility(View.GONE);
                } else
                    holder.ll_prizes.setVisibility(View.GONE);
                // Non-cart rows always show "Buy" with the product title in bold, without a null
                // check.
                String productTitle = data.getTitle();
                holder.tv_product_name.setText(Html.fromHtml("Buy <b>" + productTitle + "</b>"));
            } else {
                String productTitle = data.getTitle();
                // Cart rows hide the product name when the title is null.
                if (productTitle != null) {
                    holder.tv_product_name.setVisibility(View.VISIBLE);
                    holder.tv_product_name.setText(Html.fromHtml("Buy <b>" + productTitle + "</b>"));
                } else
                    holder.tv_product_name.setVisibility(View.GONE);
            }
        } else {
            // Without prize data the prize image card is hidden and tv_name keeps the product
            // title.
            holder.ll_image_product.setVisibility(View.GONE);
        }

        // This block runs after the sold-bar and draw-date steps; coming soon hides the
        // progress_rl and ll_closes_soon they showed, anything else keeps their choices.
        if (!isCart) {
            // Countdown status "Y" shows the countdown block; any other value hides it but keeps
            // its space.
            if (data.getCountdown_status() != null && data.getCountdown_status().equalsIgnoreCase("Y")) {
                holder.ll_countdown.setVisibility(View.VISIBLE);
            } else {
                holder.ll_countdown.setVisibility(View.INVISIBLE);
            }

            // "Show" turns on the closing views and hides coming soon, but the coming-soon check
            // below can still reverse both.
            if (data.getIs_show_closing() != null && data.getIs_show_closing().equalsIgnoreCase("Show")) {
                holder.ll_closes_soon.setVisibility(View.VISIBLE);
                holder.ll_coming_soon.setVisibility(View.GONE);
                holder.tv_closing_date.setVisibility(View.VISIBLE);
                // Keeps a visible sold ring, and turns an INVISIBLE ring into GONE so it stops
                // taking space.
                if (holder.progress_rl.getVisibility() == View.VISIBLE)
                    holder.progress_rl.setVisibility(View.VISIBLE);
                else
                    holder.progress_rl.setVisibility(View.GONE);
            } else {
                holder.tv_closing_date.setVisibility(View.INVISIBLE);
            }

            // Any non-empty value other than "N" counts as coming soon, swapping the buy buttons
            // for the prize buttons.
            if (data.getCommingSoon() != null && !data.getCommingSoon().isEmpty() && !data.getCommingSoon().equalsIgnoreCase("N")) {
                holder.ll_buttons.setVisibility(View.GONE);
                holder.ll_buttons_prize.setVisibility(View.VISIBLE);
                holder.ll_coming_soon.setVisibility(View.VISIBLE);
                holder.progress_rl.setVisibility(View.GONE);
                holder.ll_closes_soon.setVisibility(View.GONE);
            } else {
                holder.ll_buttons.setVisibility(View.VISIBLE);
                holder.ll_buttons_prize.setVisibility(View.GONE);
                holder.ll_coming_soon.setVisibility(View.GONE);
            }
        }
        // Listeners are set only when a fragment exists; holders of one adapter all share that
        // same condition.
        if (homeFragment != null) {
            holder.imageView.setOnClickListener(v -> {
                // Tapping the prize image does nothing when the item has no prize data.
                if (productPrize != null) {
                    String prize_image = productPrize.getPrize_image();
                    homeFragment.expandImage(Utilities.ImageBaseUrl + prize_image);
                }
            });
            holder.imageView_product.setOnClickListener(v -> {
                homeFragment.expandImage(Utilities.ImageBaseUrl + data.getProduct_image());
            });
        }
    }

    // Reformats "Cash Prize ... AED" titles with a thousands-separated amount
    public static String processTitle(String title) {
        // The title must be non-null. E.g. "Cash Prize 100000 AED" yields "Cash Prize AED
        // 100,000", which is 22 characters and so is split as "Cash Prize\nAED 100,000", while
        // 5000 gives "Cash Prize AED 5,000", 20 characters, on one line.
        if (title.contains("Cash Prize ") && title.contains("AED")) {
            String amount = title.replaceAll("Cash Prize", "");
            amount = amount.replaceAll("AED", "");
            amount = amount.trim();
            try {
                DecimalFormat df = new DecimalFormat("#,###");
                // A non-numeric amount throws here and leaves the title unchanged for the fallback
                // below.
                String formatted = df.format(Double.parseDouble(amount));
                title = "Cash Prize AED " + formatted;

                if (title.length() > 21) {
                    title = "Cash Prize\n" + "AED " + formatted;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Fallback for non-numeric amounts: AED is removed and re-inserted right after
                // "Cash Prize", on one line for long titles and on a new line for short ones.
                if (title.length() > 21) {
                    title = title.replace("AED", "");
                    title = title.replace("Cash Prize ", "Cash Prize AED ");
                } else {
                    title = title.replace("AED", "");
                    title = title.replace("Cash Prize ", "Cash Prize\nAED ");
                }
            }
        }
        return title;
    }

    // Shows the remaining time until drawCal, refreshed every second
    private void setTime(TextView tv_time, final Calendar drawCal, final Calendar now) {
        try {
            // A Handler with no argument posts to the calling thread's looper, so this must run on
            // the main thread to touch the view.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                // Seconds until the draw, e.g. 90061 gives days 1 and remaining 3661, shown as
                // "01:01:01".
                long different = drawCal.getTimeInMillis() - now.getTimeInMillis();
                different = different / 1000;

                long days = different / SECONDS_IN_A_DAY;

                long remaining = different % SECONDS_IN_A_DAY;

                String seconds_string = ((int) (remaining % 60)) + "";

                String minutes_string = ((int) ((remaining / 60) % 60)) + "";

                // Hours come from the remainder within a day, so they range from 0 to 23.
                String hours_string = ((int) (remaining / 3600)) + "";

                if (seconds_string.length() <= 1)
                    seconds_string = "0" + seconds_string;
                if (minutes_string.length() <= 1)
                    minutes_string = "0" + minutes_string;
                if (hours_string.length() <= 1)
                    hours_string = "0" + hours_string;

                Log.e("closes in", "CLOSES IN \n" + hours_string + ":" + minutes_string + ":" + seconds_string);
                tv_time.setText("CLOSES IN \n" + hours_string + ":" + minutes_string + ":" + seconds_string);

                // Each run schedules the next one a second later, so one call starts a repeating
                // chain.
                setTime(tv_time, drawCal, now);
                tv_time.setVisibility(View.VISIBLE);

            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the backing list's current size.
        return productData.size();
    }

    /**
     * Caches every view a row needs, so binding avoids repeated lookups.
     */
    static class DataViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView,fav_icon,share_icon;
        ImageView imageView_product;
        ImageView image_calendar;
        TextView tv_prize1, tv_prize2, tv_prize3, tv_product_name, tv_sold_per;
        TextView tv_days;
        TextView tv_hours;
        TextView tv_minutes;
        TextView tv_seconds;
        TextView tv_name;
        TextView tv_desc, tv_closing_date;
        TextView tv_closing_soon;
        TextView tv_closing_soon_title;
        LinearLayout ll_buttons, ll_buttons_prize,ll_coming_soon,ll_closes_soon,ll_countdown;
        TextView tv_add_to_cart,tv_price_details,tv_price_details2;
        LinearLayout ll_prizes;
        MaterialCardView ll_image_product;
        TextView tv_ade_points;
        CircularProgressIndicator progress_sold;
        RelativeLayout progress_rl;
        /**
         * Holds this row's running countdown so a rebind can cancel it; it starts null.
         */
        CountDownTimer timer;


        /**
         * Looks up views once per holder; both layouts are searched for the same ids.
         */
        DataViewHolder(View view) {
            super(view);
            image_calendar = view.findViewById(R.id.image_calendar);
            tv_days = view.findViewById(R.id.tv_days);
            tv_hours = view.findViewById(R.id.tv_hours);
            tv_minutes = view.findViewById(R.id.tv_minutes);
            tv_seconds = view.findViewById(R.id.tv_seconds);
            tv_prize3 = view.findViewById(R.id.tv_prize3);
            ll_countdown = view.findViewById(R.id.ll_countdown);
            ll_prizes = view.findViewById(R.id.ll_prizes);
            ll_buttons = view.findViewById(R.id.ll_buttons);
            ll_buttons_prize = view.findViewById(R.id.ll_buttons_prize);
            ll_image_product = view.findViewById(R.id.ll_image_product);
            imageView_product = view.findViewById(R.id.imageView_product);
            progress_rl = view.findViewById(R.id.progress_rl);
            imageView = view.findViewById(R.id.imageView);
            fav_icon = view.findViewById(R.id.fav_icon);
            share_icon = view.findViewById(R.id.share_icon);
            tv_prize1 = view.findViewById(R.id.tv_prize1);
            tv_prize2 = view.findViewById(R.id.tv_prize2);
            tv_product_name = view.findViewById(R.id.tv_product_name);
            tv_sold_per = view.findViewById(R.id.tv_sold_per);
            tv_name = view.findViewById(R.id.tv_name);
            tv_price_details = view.findViewById(R.id.tv_price_details);
            tv_add_to_cart = view.findViewById(R.id.tv_add_to_cart);
            tv_ade_points = view.findViewById(R.id.tv_ade_points);
            tv_desc = view.findViewById(R.id.tv_desc);
            progress_sold = view.findViewById(R.id.progress_sold);
            tv_closing_soon = view.findViewById(R.id.tv_closing_soon);
            ll_closes_soon = view.findViewById(R.id.ll_closes_soon);
            tv_closing_soon_title = view.findViewById(R.id.tv_closing_soon_title);
            tv_price_details2 = view.findViewById(R.id.tv_price_details2);
            tv_closing_date = view.findViewById(R.id.tv_closing_date);
            ll_coming_soon = view.findViewById(R.id.ll_coming_soon);

        }
    }
}
