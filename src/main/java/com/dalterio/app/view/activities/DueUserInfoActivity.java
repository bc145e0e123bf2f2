/*
 * Shows one customer's due record, passed in the launching intent, lists that customer's dues and
 * lets the user record a cash collection against one of them. onCreate fills the header from the
 * parcelable, wires the submit button and calls getData, which observes the view model and
 * rebuilds the list adapter each time data arrives. collectCash is public so an outside caller,
 * such as the adapter that receives this activity, can store the chosen due and its amount and
 * reveal the collection panel. Submit checks the typed cash against that amount and posts it in
 * collectCashApi, whose response reloads the list.
 */
package com.dalterio.app.view.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CashCollectResponseClass;
import com.dalterio.app.model.responses.DueInfoData;
import com.dalterio.app.model.responses.DueManagementResult;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.DueInfoListAdapter;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DueUserInfoActivity extends AppCompatActivity {
    DueManagementResult item;
    DataViewModel dataViewModel;
    TextView tv_name;
    TextView tv_email;
    TextView tv_mobile;
    TextView tv_avail_points;
    RecyclerView recyclerView;
    EditText et_cash;
    /**
     * Text last read from et_cash on submit; it is also what collectCashApi sends.
     */
    String cash = "";
    DueInfoData selectedDueInfoData;
    /**
     * Upper bound used by validateDue. It starts at 0 and is set only in collectCash.
     */
    double selectedDue;
    /**
     * Tracks whether ll_collect_cash is showing, so onBackPressed can close the panel instead of
     * leaving the screen.
     */
    boolean isCashLLVisibile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_due_user_info);


        // The "data" extra must be a DueManagementResult parcelable. When it is missing, return
        // stops onCreate before any use of item.
        item = getIntent().getParcelableExtra("data");
        if (item == null) {
            Toast.makeText(this, "Some Error!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);

        findViewById(R.id.back_icon).setOnClickListener(v -> {
            finish();
        });
        tv_name = findViewById(R.id.tv_name);
        tv_email = findViewById(R.id.tv_email);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_avail_points = findViewById(R.id.tv_avail_points);

        // Builds "first last". A null last name leaves a trailing space, so "Ann" with no last
        // name shows as "Ann ".
        tv_name.setText("" + item.getUsers_name() + " " + (item.getLast_name() != null ? item.getLast_name() : ""));
        tv_email.setText(item.getUsers_email());
        tv_mobile.setText(item.getUsers_mobile());
        tv_avail_points.setText(" " + Utilities.getFormattedString(item.getAvailableArabianPoints()));
        // A non-empty store name replaces the person's name set just above.
        if (item.getStore_name() != null && !item.getStore_name().isEmpty())
            tv_name.setText(item.getStore_name());

        et_cash = findViewById(R.id.et_cash);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Checks run in order: empty input, then the due limit, then the network call. An early
        // return shows one toast and sends nothing.
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            cash = et_cash.getText().toString();
            if (cash.isEmpty()) {
                Toast.makeText(this, "Please enter cash amount!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!validateDue(cash)) {
                Toast.makeText(this, "Cash amount should be less than due amount!", Toast.LENGTH_SHORT).show();
                return;
            }
            collectCashApi(cash);
        });

        getData();
    }

    /**
     * Accepts an amount only when it parses and is not above selectedDue. With a due of 50, "50"
     * passes and "50.01" fails. Text that does not parse, such as "abc", throws, is caught and
     * returns false, so it gets the same "less than due" toast.
     */
    private boolean validateDue(String cash) {
        boolean validated = false;
        try {
            validated = !(Double.parseDouble(cash) > selectedDue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return validated;
    }

    /**
     * Shows the progress bar until the observer fires. Each emission builds a fresh adapter, and a
     * null list becomes an empty one, so the list is cleared rather than left stale.
     */
    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.viewDueManagement(this, item.getUser_id_to()).observe(this, new Observer<ArrayList<DueInfoData>>() {
            @Override
            public void onChanged(ArrayList<DueInfoData> dueInfoData) {
                if (dueInfoData == null)
                    dueInfoData = new ArrayList<>();
                DueInfoListAdapter dueInfoListAdapter = new DueInfoListAdapter(dueInfoData, DueUserInfoActivity.this);
                recyclerView.setAdapter(dueInfoListAdapter);
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Records which due the collection applies to and its outstanding amount before the panel is
     * shown, so validateDue and collectCashApi have values to use.
     */
    public void collectCash(DueInfoData data, double due) {
        this.selectedDueInfoData = data;
        this.selectedDue = due;
        Log.e("collect cash", "VISIBLE");
        findViewById(R.id.ll_collect_cash).setVisibility(View.VISIBLE);
        isCashLLVisibile = true;
    }

    /**
     * Posts the due id and cash amount with the header map and user id. The progress bar stays
     * visible on a response, because the getData call that follows hides it.
     */
    private void collectCashApi(String cash) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> header = Utilities.getHeaderMap();
        HashMap<String, String> map = new HashMap<>();
        // selectedDueInfoData is only set in collectCash.
        map.put("dueid", selectedDueInfoData.getDue_management_id());
        map.put("collect_cash", cash);
        Log.e("collectCashApi params", map.toString());
        apiService.createFactoryApi().collectduecash(header, map, Utilities.getStringValue(DueUserInfoActivity.this, "dealz_is_user_id"))
                .enqueue(new Callback<CashCollectResponseClass>() {
                    @Override
                    public void onResponse(Call<CashCollectResponseClass> call, Response<CashCollectResponseClass> response) {
                        Log.e("collectCashApi", "response >> " + new Gson().toJson(response.body()));
                        if (response.body() != null) {
                            // Only code "1" closes the panel and keyboard. The server message is
                            // shown whether or not the code is "1".
                            if (response.body().getCode().equalsIgnoreCase("1")) {
                                findViewById(R.id.ll_collect_cash).setVisibility(View.GONE);
                                isCashLLVisibile = false;
                                hideKeyboard();
                            }
                            Utilities.showAlert(DueUserInfoActivity.this, response.body().getMessage());
                        }
                        // Reloads the list even when the body is null, which also hides the
                        // progress bar.
                        getData();
                    }

                    @Override
                    public void onFailure(Call<CashCollectResponseClass> call, Throwable t) {
                        Log.e("collectCashApi", "" + t.getMessage());
                        // On failure the panel stays open with the typed amount, so the user can
                        // submit again.
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        Toast.makeText(DueUserInfoActivity.this, "Some Error!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // First back press closes an open collection panel; only a press with no panel open leaves
        // the activity.
        if (isCashLLVisibile) {
            findViewById(R.id.ll_collect_cash).setVisibility(View.GONE);
            isCashLLVisibile = false;
            hideKeyboard();
        } else
            super.onBackPressed();
    }

    /**
     * Hiding the soft keyboard needs a window token from a focused view. With nothing focused, the
     * keyboard is left as it is.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            // Now assign the system service to InputMethodManager
            InputMethodManager manager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
