/*
 * Binds a list of delivery addresses to rows with a radio button and with edit and delete
 * controls. Selection state is held in the isChecked list, kept parallel to data by index and
 * owned by DeliveryAddressActivity. Tapping a row asks the activity to mark that position, and the
 * adapter only mirrors the list on bind. Edit and delete hand the bound UserAddress to
 * AddressInterface.
 */
package com.dalterio.app.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.UserAddress;
import com.dalterio.app.view.activities.DeliveryAddressActivity;
import com.dalterio.app.view.interfaces.AddressInterface;

import java.util.ArrayList;

public class AddressDataAdapter extends RecyclerView.Adapter<AddressDataAdapter.DataViewHolder> {
    /**
     * Must have an entry for every index of data; a shorter list throws IndexOutOfBoundsException
     * in onBindViewHolder.
     */
    ArrayList<Boolean> isChecked;
    ArrayList<UserAddress> data;
    private final DeliveryAddressActivity context;
    AddressInterface addressInterface;

    public AddressDataAdapter(DeliveryAddressActivity context, ArrayList<Boolean> isChecked,ArrayList<UserAddress> data,AddressInterface addressInterface ) {
        this.isChecked=isChecked;
        this.context = context;
        this.data=data;
        this.addressInterface=addressInterface;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        boolean isAddressChecked = isChecked.get(position);
        UserAddress userAddress=data.get(position);
        // Name and type are joined as, for example, "Name (Home)". The address reads village,
        // street, city and country, separated by commas.
        holder.tv_name.setText(userAddress.getName()+" ("+userAddress.getAddress_type()+")");
        holder.tv_phone.setText(" "+userAddress.getMobile());
        holder.tv_address.setText(userAddress.getVillage()+", "+userAddress.getStreet()+", "+userAddress.getCity()+", "+userAddress.getCountry());
        holder.radio_deliver.setChecked(isAddressChecked);
        // The listener captures the position at bind time, so the activity receives the index this
        // row had when it was last bound.
        holder.clickable_ll.setOnClickListener(view -> {
            context.setRadioChecked(position);
        });
        holder.img_delete.setOnClickListener(view -> {
            // Delete and edit pass the address object itself, not its index.
            addressInterface.deleteAddress(userAddress);
        });
        holder.tv_edit.setOnClickListener(view -> {
            addressInterface.editAddress(userAddress);
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {
        RadioButton radio_deliver;
        LinearLayout clickable_ll;
        ImageView img_delete;
        TextView tv_name,tv_address,tv_edit,tv_phone;

        DataViewHolder(View v) {
            super(v);
            radio_deliver=v.findViewById(R.id.radio_deliver);
            clickable_ll=v.findViewById(R.id.clickable_ll);
            img_delete=v.findViewById(R.id.img_delete);
            tv_name=v.findViewById(R.id.tv_name);
            tv_address=v.findViewById(R.id.tv_address);
            tv_edit=v.findViewById(R.id.tv_edit);
            tv_phone=v.findViewById(R.id.tv_phone);
        }
    }
}
