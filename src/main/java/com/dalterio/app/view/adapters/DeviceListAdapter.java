/*
 * Lists BluetoothDevice entries by name and hardware address, and forwards a tapped device to
 * BottomDeviceSelectFragment.onListItemClick. The caller's device list is read by reference, so
 * newly found devices appear only after the caller notifies the adapter.
 */
package com.dalterio.app.view.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.view.fragments.BottomDeviceSelectFragment;

import java.util.ArrayList;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DataViewHolder> {
    private final Context context;
    ArrayList<BluetoothDevice> data;
    BottomDeviceSelectFragment fragment;

    public DeviceListAdapter(Context context,
                             ArrayList<BluetoothDevice> data,
                             BottomDeviceSelectFragment fragment) {
        this.context = context;
        this.data = data;
        this.fragment = fragment;

    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_item, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        BluetoothDevice item = data.get(position);
        // Name and address go on separate lines of one view. getName can be null for a device
        // whose name is not known, and concatenation then prints "null".
        holder.tv_name.setText(item.getName() + "\n" + item.getAddress());

        // Only the text view has a listener, so a tap counts only where tv_name is laid out.
        holder.tv_name.setOnClickListener(v -> {
            fragment.onListItemClick(item);
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        DataViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
