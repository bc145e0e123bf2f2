/*
 * Builds a menu screen of tappable rows, most of which open another screen, and decides which rows
 * to show from values read through Utilities. onCreateView inflates the layout and wires the click
 * handlers. It then shows or hides rows by the stored user type and the pick-up-point flag, so
 * those choices hold until the view is rebuilt. A badge with a stored product-request count is
 * refreshed every 5 seconds by a timer on the shared handler, started in onCreateView and
 * cancelled in onDestroyView. The logout row clears the stored login state and restarts at the
 * login screen.
 */
package com.dalterio.app.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalterio.app.R;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.AddRetailerActivity;
import com.dalterio.app.view.activities.DueManagementActivity;
import com.dalterio.app.view.activities.EarningsActivity;
import com.dalterio.app.view.activities.FragmentActivity;
import com.dalterio.app.view.activities.HelpActivity;
import com.dalterio.app.view.activities.LoginActivity;
import com.dalterio.app.view.activities.MyOrderActivity;
import com.dalterio.app.view.activities.OurCampaignsActivity;
import com.dalterio.app.view.activities.PickUpAddressActivity;
import com.dalterio.app.view.activities.ProductRequestsActivity;
import com.dalterio.app.view.activities.ProfileActivity;
import com.dalterio.app.view.activities.QuickTicketActivity;
import com.dalterio.app.view.activities.RedeemVoucherActivity;
import com.dalterio.app.view.activities.StockReportActivity;
import com.dalterio.app.view.activities.SubWinnersActivity;
import com.dalterio.app.view.activities.TopUpRechargeActivity;
import com.dalterio.app.view.activities.WalletStatementActivity;
import com.dalterio.app.view.activities.WebViewActivity;
import com.dalterio.app.view.activities.WinnersActivity;
import com.dalterio.app.view.activities.WishListActivity;

public class MoreFragment extends Fragment {

    /**
     * Kept as a field so the click lambdas and visibility rules below can all look rows up through
     * one inflated view.
     */
    View rootView;

    /**
     * Badge for the product-request count; checkReqCount writes to it, so it must be assigned
     * before that method first runs.
     */
    TextView product_request_tv;

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment;
     * checkReqCount reposts to it and onDestroyView clears everything queued on it.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more, container, false);

        product_request_tv = rootView.findViewById(R.id.product_request_tv);
        // Runs only after the badge is found; earlier, the null badge would throw inside the try
        // block and the count would not appear until the next 5-second pass.
        checkReqCount();

        rootView.findViewById(R.id.ll_profile).setOnClickListener(view -> startActivity(new Intent(getContext(), ProfileActivity.class)));

        rootView.findViewById(R.id.ll_quick_ticket).setOnClickListener(view -> startActivity(new Intent(getContext(), QuickTicketActivity.class)));

        // Shares a fixed title and store link through Utilities instead of opening a screen.
        rootView.findViewById(R.id.ll_share).setOnClickListener(view -> Utilities.shareLink(getContext(), "Dealz Arabia | Buy & Win Amazing Prize", "https://play.google.com/store/apps/details?id=com.dalterio.app"));

        rootView.findViewById(R.id.ll_wishlist).setOnClickListener(view -> startActivity(new Intent(getContext(), WishListActivity.class)));

        rootView.findViewById(R.id.ll_active_coupons).setOnClickListener(view -> startActivity(new Intent(getContext(), FragmentActivity.class)));

        rootView.findViewById(R.id.ll_campaigns).setOnClickListener(view -> startActivity(new Intent(getContext(), OurCampaignsActivity.class)));

        rootView.findViewById(R.id.ll_top_up).setOnClickListener(view -> startActivity(new Intent(getContext(), TopUpRechargeActivity.class)));

        rootView.findViewById(R.id.ll_top_up_history).setOnClickListener(view -> startActivity(new Intent(getContext(), WalletStatementActivity.class)));

        rootView.findViewById(R.id.ll_voucher).setOnClickListener(view -> startActivity(new Intent(getContext(), RedeemVoucherActivity.class)));

        rootView.findViewById(R.id.ll_winners).setOnClickListener(view -> startActivity(new Intent(getContext(), WinnersActivity.class)));

        rootView.findViewById(R.id.ll_sub_winners).setOnClickListener(view -> startActivity(new Intent(getContext(), SubWinnersActivity.class)));

        rootView.findViewById(R.id.ll_my_orders).setOnClickListener(view -> startActivity(new Intent(getContext(), MyOrderActivity.class)));

        rootView.findViewById(R.id.ll_product_requests).setOnClickListener(view -> startActivity(new Intent(getContext(), ProductRequestsActivity.class)));

        rootView.findViewById(R.id.ll_stock_reports).setOnClickListener(view -> startActivity(new Intent(getContext(), StockReportActivity.class)));

        rootView.findViewById(R.id.ll_pick_up_points).setOnClickListener(view -> startActivity(new Intent(getContext(), PickUpAddressActivity.class)));

        rootView.findViewById(R.id.ll_add_retailer).setOnClickListener(view -> startActivity(new Intent(getContext(), AddRetailerActivity.class)));

        // The four policy rows open the same WebViewActivity and differ only in the "Heading"
        // extra they pass.
        rootView.findViewById(R.id.ll_contest_rules).setOnClickListener(view -> startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("Heading", "Contest Rules")));

        rootView.findViewById(R.id.ll_privacy_policy).setOnClickListener(view -> startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("Heading", "Privacy Policy")));

        rootView.findViewById(R.id.ll_terms).setOnClickListener(view -> startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("Heading", "Terms and Conditions")));

        rootView.findViewById(R.id.ll_user_agreement).setOnClickListener(view -> startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("Heading", "Users Agreement")));


        rootView.findViewById(R.id.ll_help).setOnClickListener(view -> startActivity(new Intent(getContext(), HelpActivity.class)));

        // Both stored values are reset before leaving. The login screen starts with CLEAR_TOP and
        // NEW_TASK, and the host activity is finished so back does not return to the menu.
        rootView.findViewById(R.id.ll_logout).setOnClickListener(view -> {
            Utilities.setBoolValue(getContext(), "dealz_is_logged_in", false);
            Utilities.setStringValue(getContext(), "dealz_is_user_id", "");
            startActivity(new Intent(requireActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            requireActivity().finish();
        });

        rootView.findViewById(R.id.ll_earnings).setOnClickListener(view -> startActivity(new Intent(getContext(), EarningsActivity.class)));

        // Read once per view creation, so a changed user type takes effect only when the view is
        // rebuilt.
        String userType = Utilities.getStringValue(getContext(), "dealz_user_type");

        // Matching ignores case, so "RETAILER" or "sales person" both enable the add-user and
        // quick-ticket rows; any other value, including an empty string, hides them.
        if (userType.equalsIgnoreCase("Retailer") || userType.equalsIgnoreCase("promoter") || userType.equalsIgnoreCase("Sales Person") || userType.equalsIgnoreCase("Freelancer")) {

            ((TextView) rootView.findViewById(R.id.Add_Retailer)).setText("Add User");

            // Each row is toggled together with its divider so no divider is left without its row.
            rootView.findViewById(R.id.ll_add_retailer).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_quick_ticket).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_quick_ticket_div).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_add_retailer_divider).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_add_retailer).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_add_retailer_divider).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_quick_ticket).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_quick_ticket_div).setVisibility(View.GONE);

        }

        // A narrower set than the check above: only sales persons and freelancers get due
        // management, and its click handler is attached only in this branch.
        if (userType.equalsIgnoreCase("Sales Person") || userType.equalsIgnoreCase("Freelancer")) {
            rootView.findViewById(R.id.ll_due_management).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_due_management_divider).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_due_management).setOnClickListener(view -> startActivity(new Intent(getContext(), DueManagementActivity.class)));
        } else {
            rootView.findViewById(R.id.ll_due_management).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_due_management_divider).setVisibility(View.GONE);

        }
        Log.e("userType: ", userType);



        // This flag is checked separately from the user type, so product requests and stock
        // reports depend only on it.
        if(Utilities.getBoolValue(getContext(),"dealz_pick_up_point_holder")){
            rootView.findViewById(R.id.ll_product_requests).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.div_product_requests).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_stock_reports).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.div_stock_reports).setVisibility(View.VISIBLE);
        }
        else {
            rootView.findViewById(R.id.ll_product_requests).setVisibility(View.GONE);
            rootView.findViewById(R.id.div_product_requests).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_stock_reports).setVisibility(View.GONE);
            rootView.findViewById(R.id.div_stock_reports).setVisibility(View.GONE);
        }

        ((TextView) rootView.findViewById(R.id.app_version)).setText("Version 1.3.9.4");

        return rootView;
    }

    // Refreshes the product request badge and reschedules itself every 5 seconds.
    private void checkReqCount() {

        try {
            String cnt = Utilities.getStringValue(getContext(), "dealz_Product_request_count");

            // A missing or empty stored count is treated as "0", which hides the badge.
            if (cnt == null || cnt.isEmpty()) {
                cnt = "0";
            }

            product_request_tv.setText(cnt);

            // Only the exact text "0" hides the badge; any other text, for example "00" or "3", is
            // shown as stored.
            if (cnt.equalsIgnoreCase("0")) {
                product_request_tv.setVisibility(View.GONE);
            } else {
                product_request_tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        // This is scheduled outside the try block, so the loop keeps running even when a refresh
        // throws. The handler posts to the main thread; the loop ends when the view is destroyed.
        handler.postDelayed(this::checkReqCount, 5000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending callback on this handler, which is what stops the
        // badge loop once the view is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
