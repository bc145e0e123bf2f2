/*
 * Shows the user's coupons in a vertical list loaded from DataViewModel each time the view is
 * created, with a no-data message when the list is empty or missing. A back icon that finishes the
 * host appears only when a FragmentActivity host is known, either from the two-argument
 * constructor or from the re-creation lookup.
 */
package com.dalterio.app.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.model.responses.UserCoupons;
import com.dalterio.app.view.activities.FragmentActivity;
import com.dalterio.app.view.adapters.CouponAdapter;
import com.dalterio.app.viewmodel.DataViewModel;

import java.util.ArrayList;

public class CouponFragment extends Fragment{

    View rootView;
    RecyclerView recyclerView;
    DataViewModel dataViewModel;
    /**
     * Null when the fragment is built without a host or the host is another activity type; the
     * back icon is then hidden.
     */
    FragmentActivity activity;

    public CouponFragment(DataViewModel dataViewModel, FragmentActivity activity) {
        this.dataViewModel = dataViewModel;
        this.activity = activity;
    }

    /**
     * Leaves activity null, so the back icon stays hidden.
     */
    public CouponFragment(DataViewModel dataViewModel) {
        this.dataViewModel = dataViewModel;
    }

    /**
     * Needed for system re-creation; onCreateView then looks up the view model and the host.
     */
    public CouponFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system through the no-argument constructor: the host's view model, and
        // the host itself when it is a FragmentActivity.
        if (dataViewModel == null) {
            // Activity-scoped, so the same DataViewModel instance is shared with the host's other
            // fragments.
            dataViewModel = ViewModelProviders.of(requireActivity()).get(DataViewModel.class);
            if (requireActivity() instanceof FragmentActivity) activity = (FragmentActivity) requireActivity();
        }
        rootView = inflater.inflate(R.layout.fragment_coupon, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        getData();

        // Checked after the lookup above, so a re-created fragment hosted by a FragmentActivity
        // gets its back button again.
        if (activity != null) {
            rootView.findViewById(R.id.back_icon).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.back_icon).setOnClickListener(view -> activity.finish());
        }else
            rootView.findViewById(R.id.back_icon).setVisibility(View.GONE);

        return rootView;
    }

    private void getData() {
        rootView.findViewById(R.id.pb).setVisibility(View.VISIBLE);

        // Observed on the view lifecycle, so updates stop once the view is destroyed.
        dataViewModel.getCoupons(getContext()).observe(getViewLifecycleOwner(), new Observer<Result>() {
            @Override
            public void onChanged(Result result) {
                rootView.findViewById(R.id.pb).setVisibility(View.GONE);
                ArrayList<UserCoupons> couponData = new ArrayList<>();
                // A null result and a null coupon list both fall back to an empty list, so the
                // adapter never receives null.
                if (result != null)
                    couponData = result.getUserCoupons();
                if (couponData == null)
                    couponData = new ArrayList<>();

                if (couponData.isEmpty())
                    rootView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                else
                    rootView.findViewById(R.id.tv_no_data).setVisibility(View.GONE);

                // A new adapter is set on every emission, replacing the whole list.
                CouponAdapter couponAdapter = new CouponAdapter(getContext(), couponData);
                recyclerView.setAdapter(couponAdapter);
            }
        });
    }

}
