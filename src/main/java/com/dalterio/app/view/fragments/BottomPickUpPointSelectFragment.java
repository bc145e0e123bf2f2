/*
 * Lets the user pick a pickup point in three steps (emirate, then area, then collection point),
 * all in one RecyclerView whose adapter is swapped at each step. The list adapters call back
 * through PickUpInterface: selectEmirate shows that emirate's areas, selectArea shows that area's
 * collection points, and selectPickupPoint hands the choice to PaymentActivity and closes the
 * sheet. The emirate picked last is kept in selectedData so that the back button on the point list
 * can rebuild the area list. The back button on the area list rebuilds the emirate list from the
 * data given to the constructor. The sheet opens fully expanded.
 */
package com.dalterio.app.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.AreaData;
import com.dalterio.app.model.responses.CollectionPoint;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.view.activities.PaymentActivity;
import com.dalterio.app.view.adapters.AreaListAdapter;
import com.dalterio.app.view.adapters.CollectionPointListAdapter;
import com.dalterio.app.view.adapters.EmirateListAdapter;
import com.dalterio.app.view.interfaces.PickUpInterface;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class BottomPickUpPointSelectFragment extends BottomSheetDialogFragment implements PickUpInterface {
    Context context;
    PaymentActivity activity;
    View rootView;
    TextView tv_title,tv_back;
    ArrayList<CountryData> data;
    RecyclerView recyclerView;
    String site = "";
    int stepCounter = 0;
    CountryData selectedData;//currently clicked emirate


    public BottomPickUpPointSelectFragment( Context context , PaymentActivity activity, ArrayList<CountryData> emirates ){
        this.context = context;
        this.activity = activity;
        this.data = emirates;
        setCancelable(true);
    }

    public BottomPickUpPointSelectFragment() {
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
        rootView = inflater.inflate(R.layout.fragment_pickup_select, container, false);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_back = rootView.findViewById(R.id.tv_back);
        recyclerView= rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The fragment itself is the PickUpInterface, so taps in every list come back to the
        // select methods below.
        EmirateListAdapter adapter = new EmirateListAdapter(context,data,this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(dialogInterface -> {
            // Expanded from the show listener, when the dialog's sheet container can be found.
            setupFullHeight((BottomSheetDialog) dialogInterface);
        });
        return dialog;
    }

    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(com.dalterio.app.R.id.design_bottom_sheet);

        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

        bottomSheet.setLayoutParams(bottomSheet.getLayoutParams());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void showLoader() {
        rootView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        rootView.findViewById(R.id.pb).setVisibility(View.GONE);
    }

    @Override
    public void selectPickupPoint(CollectionPoint collectionPoint) {
        // The activity receives the point before the sheet closes.
        activity.selectPickupPoint(collectionPoint);
        dismiss();
    }

    @Override
    public void selectEmirate(CountryData emirate) {
        tv_title.setText("Select Area");
        // selectArea may have left the no-pickup message visible, so it is hidden before the area
        // list appears.
        rootView.findViewById(R.id.ll_no_pickUp).setVisibility(View.GONE);
        this.selectedData = emirate;
        tv_back.setVisibility(View.VISIBLE);
        // Each step replaces the back listener; from the area list it returns to a new emirate
        // adapter over the constructor's data and hides back, since the first step has nothing
        // before it.
        tv_back.setOnClickListener(v-> {
            EmirateListAdapter adapter = new EmirateListAdapter(context,this.data,this);
            recyclerView.setAdapter(adapter);
            tv_title.setText("Select Emirate");
            tv_back.setVisibility(View.GONE);
        });
        // An emirate with no area list gets an empty adapter, so the old emirate rows are cleared
        // rather than left on screen.
        if(emirate.getArea()==null){
            AreaListAdapter adapter = new AreaListAdapter(context,new ArrayList<>(),this);
            recyclerView.setAdapter(adapter);
        }else {
            AreaListAdapter adapter = new AreaListAdapter(context, emirate.getArea(), this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void selectArea(AreaData area) {
        tv_title.setText("Select your nearest pickup point");
        rootView.findViewById(R.id.ll_no_pickUp).setVisibility(View.GONE);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(v-> {
            // Going back re-runs selectEmirate with the stored emirate, which also resets the
            // title, hides the no-pickup message and sets the back listener for the area step.
            selectEmirate(selectedData);
        });
        ArrayList<CollectionPoint> collectionPoints  = area.getCollectionPoint();
        // Null or empty points show the no-pickup message and still set an empty adapter, so the
        // area rows disappear behind it.
        if(collectionPoints==null || collectionPoints.isEmpty()){
            rootView.findViewById(R.id.ll_no_pickUp).setVisibility(View.VISIBLE);
            collectionPoints = new ArrayList<>();
        }
        CollectionPointListAdapter adapter = new CollectionPointListAdapter(context,collectionPoints,this);
        recyclerView.setAdapter(adapter);
    }
}
