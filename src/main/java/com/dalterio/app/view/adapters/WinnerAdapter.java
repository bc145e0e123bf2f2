/*
 * Binds winner records into cards showing the winner's image, name, processed campaign title,
 * coupon, points with a currency prefix, announcement date and time, and an optional country.
 * onCreateViewHolder inflates the card layout, and onBindViewHolder fills it from one WinnersData
 * per position. The image is loaded asynchronously through Glide. Formatting of the title and date
 * is delegated to static helpers on ExploreCampaignListAdapter and QuickTicketPrintActivity.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterio.app.R;
import com.dalterio.app.model.responses.WinnersData;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.QuickTicketPrintActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.DataViewHolder> {

    private final Context context;
    private ArrayList<WinnersData> data;

    public WinnerAdapter(Context context, ArrayList<WinnersData> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.winner_list_item, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataViewHolder holder, int position) {

        final WinnersData data = this.data.get(position);
        // The URL is Utilities.ImageBaseUrl concatenated with the record's image path. Glide shows
        // the placeholder drawable until the image loads, and DiskCacheStrategy.ALL caches both
        // the source and the resized result on disk.
        Glide.with(context)
                .load(Utilities.ImageBaseUrl + data.getWinners_image())
                .placeholder(R.drawable.iphone_13_max)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.winnerimage);

        holder.winnername.setText(data.getName());
        // The raw title passes through ExploreCampaignListAdapter.processTitle before display.
        holder.winnertitle.setText(ExploreCampaignListAdapter.processTitle(data.getTitle()));
        holder.Couponnumber.setText(data.getCoupon());
        holder.adepoints.setText(context.getResources().getString(R.string.currency) + " " + data.getAdepoints());
        // The formatted date and the announced time are joined with a single space.
        holder.Announceddate.setText(QuickTicketPrintActivity.getFormattedDate(data.getAnnouncedDate()) + " " + data.getAnnouncedTime());

        // The country row is shown only for a non-null, non-empty country. Otherwise it is set to
        // GONE, which also clears a value left by a recycled holder.
        if (data.getCountry() != null && !data.getCountry().isEmpty()) {
            holder.ll_country.setVisibility(View.VISIBLE);
            holder.tv_country.setText(data.getCountry());
        } else {
            holder.ll_country.setVisibility(View.GONE);
        }
    }

    // Input is a Unix timestamp in seconds
    private String getFormattedDate(String inputDate) {
        // Seconds are multiplied by 1000 because Date takes milliseconds, so "60" becomes 60000 ms
        // after the epoch. The output uses the device's default time zone and locale. Non-numeric
        // or null input makes Long.parseLong throw, and the input is then returned unchanged.
        String outputDate;
        try {
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy, hh:mm a");
            Date date = new Date(Long.parseLong(inputDate) * 1000);
            outputDate = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            outputDate = inputDate;
        }
        return outputDate;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    static class DataViewHolder extends RecyclerView.ViewHolder {

        TextView winnername, Announceddate, winnertitle, adepoints, Couponnumber;
        CardView Winnersview;
        ImageView winnerimage;
        TextView tv_country;
        LinearLayout ll_country;

        DataViewHolder(View itemView) {
            super(itemView);
            ll_country = itemView.findViewById(R.id.ll_country);
            tv_country = itemView.findViewById(R.id.tv_country);
            winnerimage = itemView.findViewById(R.id.winnerimage);
            winnername = itemView.findViewById(R.id.winnername);
            winnertitle = itemView.findViewById(R.id.winnertitle);
            Couponnumber = itemView.findViewById(R.id.Couponnumber);
            Announceddate = itemView.findViewById(R.id.Announceddate);
            // The adepoints field is bound to the view with id Coupanno2, so the points text
            // appears there.
            adepoints = itemView.findViewById(R.id.Coupanno2);
            Winnersview = itemView.findViewById(R.id.Winnersview);
        }
    }


}
