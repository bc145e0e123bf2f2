// Stand-in for the Telr SDK's payment page. Telr is a billing service that is not here: the page answers at
// once with an unpaid (declined) StatusResponse under "paymentResponse", as the real page returns its status.
package com.telr.mobile.sdk.activty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telr.mobile.sdk.entity.response.status.StatusResponse;

public class WebviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusResponse status = new StatusResponse(getIntent().getStringExtra("order_id"),
                "The card payment service is not available; nothing was charged.");
        setResult(RESULT_OK, new Intent().putExtra("paymentResponse", status));
        finish();
    }
}
