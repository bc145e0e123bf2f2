/*
 * Collects card details in a bottom sheet and hands them to the host PaymentActivity as Stripe
 * PaymentMethodCreateParams. Only the total is displayed, and when the sheet is rebuilt through
 * the empty constructor it is read again from the host's intent. onCreateDialog expands the sheet
 * on show, and the pay button validates the card before the hand-off and dismissal.
 */
package com.dalterio.app.view.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalterio.app.R;
import com.dalterio.app.view.activities.PaymentActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.view.CardMultilineWidget;

public class StripePaymentFragment extends BottomSheetDialogFragment {

    String total, subTotal, vat, shipping, orderID;

    CardMultilineWidget cardInputWidget;

    public StripePaymentFragment(String total, String subTotal, String vat, String shipping) {
        this.total = total;
        this.subTotal = subTotal;
        this.vat = vat;
        this.shipping = shipping;
    }

    public StripePaymentFragment() {
    }

    /**
     * Null until onCreateView has run.
     */
    public CardMultilineWidget getCardInputWidget() {
        return cardInputWidget;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_payment_stripe, container, false);

        // Re-created by the system through the no-argument constructor: the total the host was
        // opened with.
        if (total == null)
            total = requireActivity().getIntent().getStringExtra("total");
        ((TextView) view.findViewById(R.id.tv_price)).setText(getString(R.string.currency) + " " + total + "/-");

        view.findViewById(R.id.payButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });

        cardInputWidget = view.findViewById(R.id.cardInputWidget);
        // The postal code is both optional and hidden, so validation passes without one.
        cardInputWidget.setPostalCodeRequired(false);
        cardInputWidget.setShouldShowPostalCode(false);


        return view;
    }

    private void startPayment() {
        try {
            // On invalid input nothing is sent and the sheet stays open.
            if (cardInputWidget.validateAllFields()) {
                PaymentMethodCreateParams params = cardInputWidget.getPaymentMethodCreateParams();
                ((PaymentActivity) getActivity()).startStripePayment(params);
                // Dismissal follows the hand-off; an exception there is printed below and leaves
                // the sheet open.
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Expansion waits for the show event, when the dialog's sheet container has been laid out.
        dialog.setOnShowListener(dialogInterface -> {
            setupFullHeight((BottomSheetDialog) dialogInterface);
        });
        return dialog;
    }

    // Opens the bottom sheet fully expanded.
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheet.setLayoutParams(bottomSheet.getLayoutParams());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
