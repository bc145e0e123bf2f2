/*
 * Lists CountryData entries with their name and code, and passes the tapped entry to
 * CountrySelectionInterface.selectCountry. Only the part of country_name before the first "+" is
 * displayed; the full entry is what gets reported.
 */
package com.dalterio.app.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.view.interfaces.CountrySelectionInterface;

import java.util.ArrayList;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.MyViewHolder> {
    ArrayList<CountryData> countryData;

    CountrySelectionInterface countrySelectionInterface;

    public CountryAdapter(ArrayList<CountryData> countryData, CountrySelectionInterface countrySelectionInterface) {
        this.countryData = countryData;
        this.countrySelectionInterface = countrySelectionInterface;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_item,
                parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CountryData item = countryData.get(position);
        // The full name is set first. If the split below throws, for example on a null name, this
        // text stays in place.
        holder.tv_country_name.setText(item.getCountry_name());
        holder.tv_code.setText(item.getCountry_code());

        try{
            // split takes a regex, so the plus is escaped. "Alpha+12" gives ["Alpha", "12"] and
            // shows "Alpha". A name with no plus gives a one-element array holding the whole name.
            // A name that starts with "+" gives an empty first element, so the row is blank.
            String[] title = item.getCountry_name().split("\\+");
            holder.tv_country_name.setText(title[0]);

        }catch (Exception e){
            e.printStackTrace();
        }

        // The listener is replaced on every bind so a recycled row reports the item it now shows.
        holder.ll_wrapper.setOnClickListener(v -> countrySelectionInterface.selectCountry(item));

    }

    @Override
    public int getItemCount() {
        return countryData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_country_name, tv_code;
        LinearLayout ll_wrapper;


        public MyViewHolder(View view) {
            super(view);
            ll_wrapper = view.findViewById(R.id.ll_wrapper);
            tv_country_name = view.findViewById(R.id.tv_country_name);
            tv_code = view.findViewById(R.id.tv_code);
        }
    }
}
