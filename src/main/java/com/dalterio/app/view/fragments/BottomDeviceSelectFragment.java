/*
 * Shows a bottom sheet that lists Bluetooth devices for QuickTicketPrintActivity. The activity
 * passes its device list in and then feeds discovery results through clearDevices and addDevice,
 * each of which builds a new DeviceListAdapter over the same list; those calls need onCreateView
 * to have run, since they use recyclerView. When a row is tapped the adapter calls
 * onListItemClick, which stops discovery, hands the device to the activity's connectToDevice and
 * closes the sheet. The sheet opens fully expanded each time it is shown.
 */
package com.dalterio.app.view.fragments;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.view.activities.QuickTicketPrintActivity;
import com.dalterio.app.view.adapters.DeviceListAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class BottomDeviceSelectFragment extends BottomSheetDialogFragment {
    Context context;
    QuickTicketPrintActivity activity;
    View rootView;
    TextView tv_title,tv_back;
    RecyclerView recyclerView;
    DeviceListAdapter adapter;
    ArrayList<BluetoothDevice> devices = new ArrayList<>();


    public BottomDeviceSelectFragment( Context context , QuickTicketPrintActivity activity, ArrayList<BluetoothDevice> deviceList ){
        // A null list becomes an empty one so that the adapter and addDevice have a list to work
        // on.
        if(deviceList == null){
            deviceList = new ArrayList<>();
        }
        this.context = context;
        this.activity = activity;
        // The field holds the caller's own list, so clearDevices and addDevice also change the
        // list the activity passed in.
        this.devices = deviceList;
        setCancelable(true);
    }

    public BottomDeviceSelectFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system through the no-argument constructor: the list came from the
        // activity that opened the sheet, so the sheet is closed.
        if (activity == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_select, container, false);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_back = rootView.findViewById(R.id.tv_back);
        recyclerView= rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The fragment is passed so that row taps reach onListItemClick.
        adapter = new DeviceListAdapter(context,devices,this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The sheet container is looked up in the show listener, when the dialog's views exist.
        dialog.setOnShowListener(dialogInterface -> {
            setupFullHeight((BottomSheetDialog) dialogInterface);
        });
        return dialog;
    }

    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(com.dalterio.app.R.id.design_bottom_sheet);

        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

        bottomSheet.setLayoutParams(bottomSheet.getLayoutParams());
        // Opens the sheet fully expanded instead of at its peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void showLoader() {
        rootView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        rootView.findViewById(R.id.pb).setVisibility(View.GONE);
    }


    public void onListItemClick(BluetoothDevice device) {
        // Discovery is stopped first through the activity's static BluetoothAdapter, since an
        // ongoing scan competes with the connection for the radio.
        if (QuickTicketPrintActivity.mBluetoothAdapter.isDiscovering()) {
            QuickTicketPrintActivity.mBluetoothAdapter.cancelDiscovery();
        }
        Toast.makeText(getContext(), "Connecting to " +device.getName() + "," + device.getAddress(), Toast.LENGTH_SHORT).show();
        activity.connectToDevice(device);
        dismiss();
    }
    private void dismissFragment() {
        dismiss();
    }


    /**
     * Both methods build a new adapter over the shared list instead of notifying the old one, so
     * the whole list is redrawn each time.
     */
    public void clearDevices(){
        devices.clear();
        adapter = new DeviceListAdapter(context,devices,this);
        recyclerView.setAdapter(adapter);
    }

    public void addDevice(BluetoothDevice device){
        devices.add(device);
        Log.e("DeviceAdded"," >>>> "+device.getName());
        adapter = new DeviceListAdapter(context,devices,this);
        recyclerView.setAdapter(adapter);
    }
}
