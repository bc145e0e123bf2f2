/*
 * Lists CountryData entries by emirate name, one text row each, and hands a tapped entry to the
 * PickUpInterface passed in. Each bind only sets the name and a click listener.
 */
package com.dalterio.app.view.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.view.interfaces.PickUpInterface;

import java.util.ArrayList;

public class EmirateListAdapter extends RecyclerView.Adapter<EmirateListAdapter.DataViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied, so the caller's list defines both the count and the content.
     */
    ArrayList<CountryData> countryData;

    /**
     * Receives the chosen entry through selectEmirate.
     */
    PickUpInterface pickUpInterface;

    public EmirateListAdapter(Context context, ArrayList<CountryData> countryData, PickUpInterface pickUpInterface) {
        this.context = context;
        this.countryData = countryData;
        this.pickUpInterface=pickUpInterface;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emirate_list_item, parent, false);
        return new DataViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {

        CountryData item = countryData.get(position);

        holder.tv_name.setText(item.getEmirate_name());

        // The listener sits on the name view and is reset on every bind, so a recycled row reports
        // the item it now shows.
        holder.tv_name.setOnClickListener(v-> pickUpInterface.selectEmirate(item));


    }

    @Override
    public int getItemCount() {
        return countryData.size();
    }

    /**
     * Caches the single name view of each inflated emirate_list_item.
     */
    static class DataViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;

        public DataViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }



}
