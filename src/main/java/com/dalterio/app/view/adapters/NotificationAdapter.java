/*
 * Shows a list of UserNotification entries as cards with an optional image, title, message and
 * formatted date. onBindViewHolder fills each card and wires the message to open the
 * notification's link, and getFormattedDate turns a seconds timestamp into display text.
 */
package com.dalterio.app.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterio.app.R;
import com.dalterio.app.model.responses.UserNotification;
import com.dalterio.app.utility.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.DataViewHolder> {

    private final Context context;
    /**
     * Backing list; binding and getItemCount read it directly.
     */
    private ArrayList<UserNotification> data;

    public NotificationAdapter(Context context, ArrayList<UserNotification> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        final UserNotification data = this.data.get(position);

        // The image view is hidden when there is no image path, so a recycled card drops the
        // previous image.
        if(data.getImage()!= null && !data.getImage().isEmpty()) {
            holder.notificationimage.setVisibility(View.VISIBLE);
            Glide.with(context).load(Utilities.ImageBaseUrl + data.getImage()).placeholder(R.drawable.iphone_13_max).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.notificationimage);
        }else {
            holder.notificationimage.setVisibility(View.GONE);
        }
        holder.notificationtitle.setText(data.getNotific_title());
        // Concatenating with an empty string makes a null message show as the text "null".
        holder.notificationmessage.setText(""+data.getNotific_message());
        holder.notificationdate.setText(getFormattedDate(data.getCreation_date()));

        if(data.getLink()!=null && !data.getLink().isEmpty()) {
            holder.notificationmessage.setOnClickListener(view -> {

                try {
                    // Opens the link with the system view action; failures from startActivity,
                    // such as no app able to handle it, are caught and printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLink()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        } else {
            // Clears any listener left from a recycled card, so a message without a link can't
            // open an earlier one.
            holder.notificationmessage.setOnClickListener(null);
        }

    }

    // Formats a Unix timestamp in seconds; returns the input unchanged if it can't be parsed
    private String getFormattedDate(String timeStamp) {
        try {
            // The timestamp is in seconds, so 1 becomes 1000 ms; null or non-numeric input throws
            // and is caught.
            long millis = Long.parseLong(timeStamp) * 1000;
            return new SimpleDateFormat("MMM dd, yyyy, hh:mm a").format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the raw input is returned, so the card shows it unchanged.
        return timeStamp;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {

        ImageView notificationimage;
        TextView notificationtitle;
        TextView notificationmessage;
        TextView notificationdate;
        CardView notificationview;

        DataViewHolder(View view) {
            super(view);
            // The view ids keep product-style names from the shared layout, mapped to the
            // notification fields.
            notificationimage = view.findViewById(R.id.productimage);
            notificationtitle = view.findViewById(R.id.productname);
            notificationmessage = view.findViewById(R.id.discription);
            notificationdate = view.findViewById(R.id.launchedate);
            notificationview = view.findViewById(R.id.notificationview);

        }
    }
}
