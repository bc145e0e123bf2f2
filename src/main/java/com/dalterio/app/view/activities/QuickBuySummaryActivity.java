/*
 * Shows ticket sales per product for a day range and totals them. onCreate wires two date pickers;
 * each changes one Calendar, keeps the range in order and calls getData. getData shows the dates,
 * clears the list, shows the spinner, arms the noAnswer timeout on a main-thread Handler and asks
 * the view model for the report. The first LiveData returned is the only one observed. Its
 * observer cancels the timeout, hides the spinner and hands the products to showProducts, which
 * rebuilds the adapter and the totals line.
 */
package com.dalterio.app.view.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.Products;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.view.adapters.QuickSummaryListAdapter;
import com.dalterio.app.viewmodel.DataViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Quick ticket sales per product between two days, today to today at first.
 */
public class QuickBuySummaryActivity extends AppCompatActivity {

    /**
     * The repository reports only successful answers, so a search still open after this long is
     * taken as failed.
     */
    private static final long ANSWER_TIMEOUT_MS = 30000;

    DataViewModel dataViewModel;
    LiveData<Result> summary;
    RecyclerView recyclerView;
    TextView tv_from_date, tv_to_date, tv_total;
    /**
     * Both ends start at the current moment, so the first search covers today only; the time of
     * day is kept, but only the day reaches the request and the labels.
     */
    Calendar fromDate = Calendar.getInstance();
    Calendar toDate = Calendar.getInstance();
    /**
     * The request goes out as "yyyy-MM-dd" and the labels read "dd-MM-yyyy". A fixed US locale
     * keeps the digits and separators the same on every device.
     */
    final SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    final SimpleDateFormat showFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    /**
     * Bound to the main looper, so noAnswer runs on the UI thread and can touch views.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs only if no answer arrives within ANSWER_TIMEOUT_MS after the latest search. It swaps
     * the spinner for the empty label.
     */
    final Runnable noAnswer = () -> {
        findViewById(R.id.pb).setVisibility(View.GONE);
        findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        Toast.makeText(this, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_buy_summary);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        findViewById(R.id.back_icon).setOnClickListener(view -> finish());

        tv_from_date = findViewById(R.id.tv_from_date);
        tv_to_date = findViewById(R.id.tv_to_date);
        tv_total = findViewById(R.id.tv_total);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A range that would run backwards is closed onto the day just picked.
        findViewById(R.id.ll_from_date).setOnClickListener(view -> pickDate(fromDate, () -> {
            // For example, a from-day of the 10th with a to-day of the 5th moves the to-day to the
            // 10th as well.
            if (fromDate.after(toDate)) toDate.setTime(fromDate.getTime());
        }));
        findViewById(R.id.ll_to_date).setOnClickListener(view -> pickDate(toDate, () -> {
            // The mirror case: a to-day earlier than the from-day pulls the from-day back onto it.
            if (toDate.before(fromDate)) fromDate.setTime(toDate.getTime());
        }));

        getData();
    }

    private void pickDate(Calendar date, Runnable keepOrder) {
        // The dialog opens on the calendar's current day. Calendar and the picker both count
        // months from zero, so the month passes straight through. A pick sets the day, lets
        // keepOrder fix the other end, and only then searches.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DateDialogTheme, (view, year, month, dayOfMonth) -> {
            date.set(year, month, dayOfMonth);
            keepOrder.run();
            getData();
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Days after today cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void getData() {
        tv_from_date.setText(showFormat.format(fromDate.getTime()));
        tv_to_date.setText(showFormat.format(toDate.getTime()));
        // The old rows and total are cleared at once, so they never show under the new dates while
        // the answer is pending.
        showProducts(new ArrayList<>());
        findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        // Removing before posting leaves a single pending timeout. A second search made quickly
        // restarts the full 30 s window.
        handler.removeCallbacks(noAnswer);
        handler.postDelayed(noAnswer, ANSWER_TIMEOUT_MS);

        // Every search answers on the same LiveData, so it is observed once.
        LiveData<Result> answer = dataViewModel.SummaryReportSearch(this,
                requestFormat.format(fromDate.getTime()), requestFormat.format(toDate.getTime()));
        // Later calls rely on the view model delivering into this first LiveData; their own return
        // value is not observed.
        if (summary == null) {
            summary = answer;
            summary.observe(this, result -> {
                handler.removeCallbacks(noAnswer);
                findViewById(R.id.pb).setVisibility(View.GONE);
                // A null result and a null product list both count as an empty list.
                ArrayList<Products> products = result != null && result.getProducts() != null ? result.getProducts() : new ArrayList<>();
                findViewById(R.id.tv_no_data).setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
                showProducts(products);
            });
        }
    }

    /**
     * Lists the products and totals their tickets and sales; values that are not numbers count as
     * nothing.
     */
    private void showProducts(ArrayList<Products> products) {
        recyclerView.setAdapter(new QuickSummaryListAdapter(this, products));
        // For example, sales counts "3" and "x" give 3 tickets, and sales "10.5" and null give
        // 10.50. The line then reads "Tickets sold: 3    Total: <currency> 10.50".
        long tickets = 0;
        double sales = 0;
        for (Products product : products) {
            try {
                // Long.parseLong throws NumberFormatException on null as well, so a missing count
                // adds nothing.
                tickets += Long.parseLong(product.getSales_count());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                sales += Double.parseDouble(product.getSales());
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        // An empty list leaves the total line blank rather than showing zeros.
        tv_total.setText(products.isEmpty() ? "" : "Tickets sold: " + tickets + "    Total: " + getString(R.string.currency) + " " + String.format(Locale.US, "%.2f", sales));
    }

    @Override
    protected void onDestroy() {
        // Stops a pending noAnswer from touching the views of a destroyed activity.
        handler.removeCallbacks(noAnswer);
        super.onDestroy();
    }
}
