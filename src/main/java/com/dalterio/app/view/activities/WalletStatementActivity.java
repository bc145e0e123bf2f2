/*
 * Shows a wallet statement screen: the balance and membership level from the profile, a list of
 * statement entries, and a form that sends a recharge amount to another user identified by email
 * or mobile. Statement entries arrive through the DataViewModel, are sorted and kept in allData. A
 * change of date range or type radio, or a non-empty search, runs filterData over allData, which
 * rebuilds the list adapter and stores the result in shownFilterData. The export icon renders
 * shownFilterData as an HTML table and passes it to PdfConverter with a file in the app's external
 * DCIM folder, so the export matches what the list shows. The recharge form is checked by
 * validateForm before rechargeToUser posts it through ApiService and, on success, reloads both the
 * profile and the statement.
 */
package com.dalterio.app.view.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.print.PdfConverter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.HelpResponseClass;
import com.dalterio.app.model.responses.MembershipData;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.model.responses.UserData;
import com.dalterio.app.model.responses.WalletStatementResult;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.WalletStatementListAdapter;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletStatementActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    DataViewModel dataViewModel;
    TextView tv_save, memberType, subtitle, amount, amounttitle, tv_benefits, tv_from_date,
            tv_to_date;
    RadioGroup radioGroup;
    TextInputLayout textFieldEmailId, textFieldRechargeAmount;
    TextInputEditText editTextEmailId, editTextRechargeAmount, editText_SearchString;
    /**
     * Both filter date texts start as "--" (the "" + "--" concatenation is just "--") and are
     * replaced with dd-MM-yyyy text once a date is picked.
     */
    String email = "", rechargeAmount = "", memType = "", availPoints = "", fromFilterDate = "" +
            "--", toFilterDate = "--";

    /**
     * Full statement list as last delivered by getRechargeData, already sorted; every filter pass
     * starts from this list, so changing a filter back never loses entries.
     */
    ArrayList<WalletStatementResult> allData = new ArrayList<>();
    /**
     * Type filter code set by the radio group: A shows all entries, S recharge debits, O
     * purchases, and any other value (R) recharge credits.
     */
    String filterSelected = "A";
    /**
     * Result of the last filterData pass; getHtmlData exports exactly these entries, in this
     * order.
     */
    ArrayList<WalletStatementResult> shownFilterData = new ArrayList<>();
    /**
     * Updated on every keystroke, but only applied when filterData next runs.
     */
    String searchString = "";

    /**
     * Both stay null until a date is picked, and filterData skips the date filter while either is
     * null.
     */
    Date fromDate, toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_statement);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        // initViews must run first, because addTextChangeListener and the click handlers below use
        // the views it looks up.
        initViews();
        addTextChangeListener();
        findViewById(R.id.back_icon).setOnClickListener(view -> finish());
        findViewById(R.id.export_icon).setOnClickListener(view -> {
            printHtmlToPdf();
        });

        findViewById(R.id.pb).setOnClickListener(view -> {

        });

        findViewById(R.id.tv_save).setOnClickListener(view -> {
            if (validateForm()) {
                rechargeToUser(getApplicationContext());
            }
        });

        // Loads the profile and membership header and the statement list; the refresh button below
        // reloads only the header.
        getData();
        getRechargeData();

        findViewById(R.id.ll_refresh).setOnClickListener(view -> {
            getData();
        });

        // One calendar is shared by both date listeners and both dialogs, so each dialog opens on
        // the last day picked in either one.
        Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Start of the day, so entries later on the chosen day pass the strict after()
                // test in filterData.
                myCalendar.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar.set(Calendar.MINUTE, 0);
                updateFromDate(myCalendar);
            }

        };
        DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Set to 23:59 so entries up to that minute on the chosen day pass the strict
                // before() test in filterData.
                myCalendar.set(Calendar.HOUR_OF_DAY, 23);
                myCalendar.set(Calendar.MINUTE, 59);
                updateToDate(myCalendar);
            }

        };

        findViewById(R.id.ll_from_date).setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(WalletStatementActivity.this,
                    R.style.DateDialogTheme, fromDateListener, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Neither dialog allows a day after today.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        });

        findViewById(R.id.ll_to_date).setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(WalletStatementActivity.this,
                    R.style.DateDialogTheme, toDateListener, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        });
    }

    /**
     * Picking a start date also resets the end to the current moment. Until an end date is picked,
     * the range therefore runs from the chosen day up to now.
     */
    private void updateFromDate(Calendar newCal) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tv_from_date.setText(sdf.format(newCal.getTime()));
        tv_to_date.setText(sdf.format(new Date()));
        fromFilterDate = sdf.format(newCal.getTime());
        toFilterDate = sdf.format(new Date());

        fromDate = newCal.getTime();
        toDate = new Date();

        filterData(allData);

    }

    /**
     * Choosing an end date keeps the current start unless it is unset or later than the new end.
     * In that case the start is moved to the start of the end day so the range never runs
     * backwards and that day's entries are shown.
     */
    private void updateToDate(Calendar newCal) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tv_to_date.setText(sdf.format(newCal.getTime()));
        toFilterDate = sdf.format(newCal.getTime());
        // toDate is a separate Date taken before the lines below change newCal, so it keeps 23:59
        // even when the start is moved to 00:00. Because newCal is the shared calendar, that 00:00
        // stays in it.
        toDate = newCal.getTime();
        if (fromDate == null || fromDate.after(toDate)) {
            newCal.set(Calendar.HOUR_OF_DAY, 0);
            newCal.set(Calendar.MINUTE, 0);
            fromDate = newCal.getTime();
            fromFilterDate = sdf.format(fromDate);
            tv_from_date.setText(fromFilterDate);

        }
        filterData(allData);

    }

    /**
     * Applies three filters in order (date range, statement type, then search text) to the given
     * list, then replaces the adapter with the result and records it in shownFilterData. Each
     * stage writes a new list, and the input list is not changed. Example: with filterSelected "O"
     * and search "ab", only purchases whose email, name, last name, full name or type contain
     * "ab", or whose mobile starts with it, remain.
     */
    private void filterData(ArrayList<WalletStatementResult> results) {
        // The spinner is hidden by the runnable posted below, after the new adapter is set.
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ArrayList<WalletStatementResult> tempRes = new ArrayList<>();
        ArrayList<WalletStatementResult> filterRes = new ArrayList<>();
        ArrayList<WalletStatementResult> shownFilterRes = new ArrayList<>();
        // Filter by date
        if (fromDate != null && toDate != null) {
            for (WalletStatementResult result : results) {
                try {
                    // created_at must read like yyyy-MM-dd HH:mm; an entry that fails to parse is
                    // logged and left out of the date-filtered list.
                    Date createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(result.getCreated_at
                            ());

                    // Both bounds are exclusive: the entry must be strictly after fromDate and
                    // strictly before toDate.
                    if (createDate.after(fromDate) && createDate.before(toDate)) {
                        tempRes.add(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // From here on, type filtering works on the date-filtered list.
            results = tempRes;
        }

        // Filter by statement type
        if (filterSelected.equalsIgnoreCase("A")) {
            filterRes.addAll(results);
        } else if (filterSelected.equalsIgnoreCase("S")) {
            // if recharge and record type debit
            for (WalletStatementResult result : results) {
                if (result.getStatement_type().equalsIgnoreCase("recharge") && result
                        .getRecord_type().equalsIgnoreCase("Debit"))
                    filterRes.add(result);
            }
        } else if (filterSelected.equalsIgnoreCase("O")) {
            // if order
            for (WalletStatementResult result : results) {
                if (result.getStatement_type().equalsIgnoreCase("purchase"))
                    filterRes.add(result);
            }

        } else {
            // if recharge and record type credit
            for (WalletStatementResult result : results) {
                if (result.getStatement_type().equalsIgnoreCase("recharge") && result
                        .getRecord_type().equalsIgnoreCase("Credit"))
                    filterRes.add(result);
            }
        }

        // Matching is case-sensitive; the mobile number must start with the text, while the other
        // fields may contain it anywhere.
        if (searchString != null && !searchString.isEmpty()) {
            for (WalletStatementResult result : filterRes) {
                if ((result.getUsers_email() != null && result.getUsers_email().contains
                        (searchString)) || (result.getUsers_mobile() != null && result
                        .getUsers_mobile().startsWith(searchString)) || (result.getUsers_name()
                        != null && result.getUsers_name().contains(searchString)) || (result
                        .getLast_name() != null && result.getLast_name().contains
                                (searchString)) || (result.getStatement_type() != null && result
                                .getStatement_type().contains(searchString)) || (result
                                .getUsers_name() != null && result.getLast_name() != null && (result
                                .getUsers_name() + " " + result.getLast_name()).contains
                                        (searchString))) {
                    shownFilterRes.add(result);
                }
            }
        } else {
            shownFilterRes.addAll(filterRes);
        }


        ArrayList<WalletStatementResult> tempFilteredData = new ArrayList<>();
        WalletStatementListAdapter adapter = new WalletStatementListAdapter(shownFilterRes, this,
                true);
        recyclerView.setAdapter(adapter);
        // Posting to the RecyclerView queues the hide behind the work already waiting on the main
        // thread.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
        this.shownFilterData = shownFilterRes;
        // The empty-state layout is toggled to match the filtered result, including when the
        // filters leave nothing.
        if (shownFilterRes.isEmpty())
            findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.ll_no_data).setVisibility(View.GONE);
    }

    /**
     * Moves up to five entries from the front of a copy of shownFilterRes onto the end of newData
     * and shows newData in a new adapter. With twelve entries, five are appended; with three, all
     * three are.
     */
    private void setFilterData(ArrayList<WalletStatementResult> shownFilterRes, ArrayList<WalletStatementResult> newData) {
        ArrayList<WalletStatementResult> tempFilteredData = new ArrayList<>();
        tempFilteredData.addAll(shownFilterRes);
        if (tempFilteredData.size() < 5) {
            newData.addAll(tempFilteredData);
        } else {
            for (int i = 0; i < 5; i++) {
                newData.add(tempFilteredData.get(0)); // Add 5 at a time
                tempFilteredData.remove(0);
            }
        }
        WalletStatementListAdapter adapter = new WalletStatementListAdapter(newData, this,
                true);
        recyclerView.setAdapter(adapter);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);

    }

    /**
     * Cuts a numeric string to two decimals without rounding up and always prints two places:
     * "12.349" gives "12.34" and "7" gives "7.00". FLOOR goes toward negative infinity, so
     * "-1.005" gives "-1.01". Text that does not parse comes back unchanged.
     */
    public String getFormattedString(String value) {
        try {
            double number = Double.parseDouble(value);
            Double truncated = BigDecimal.valueOf(number).setScale(2, RoundingMode.FLOOR).doubleValue();
            DecimalFormat format = new DecimalFormat("0.00");
            String formatted = format.format(truncated);
            return "" + formatted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Observes the profile for the balance header and the membership details for the level,
     * subtitle and benefit lines. It runs at start, on refresh and after a successful recharge.
     */
    private void getData() {
        dataViewModel.getProfileData(this).observe(this, new Observer<UserData>() {
            @Override
            public void onChanged(UserData userData) {
                if (userData != null) {
                    memType = userData.getUsers_type();
                    availPoints = userData.getAvailableArabianPoints();
                    // The balance is shown after the currency string and cut to two decimals by
                    // getFormattedString.
                    amount.setText(getString(R.string.currency_AP) + " " + getFormattedString
                            (availPoints));
                }
            }
        });

        dataViewModel.getMembershipDetails(this).observe(this, new Observer<Result>() {
            @Override
            public void onChanged(Result result) {
                if (result != null) {
                    String memberShipName = result.getType();
                    String subtitle = result.getExpiringIn();
                    ArrayList<MembershipData> levels = result.getMembershipData();
                    if (levels == null) levels = new ArrayList<>();
                    // count is decremented per level, so a newline follows every benefit line
                    // except the last.
                    int count = levels.size();
                    String benefits = "Members level as per 1 year trailing period\n";
                    for (MembershipData level : levels) {
                        count--;
                        // A level of type T with ade "50" and benefit "3" adds "T 50ADE 3% Cash
                        // Back"; when ade is "0" the ADE part is left out and two spaces remain,
                        // as in "T  3% Cash Back".
                        benefits += level.getMembership_type() + " " + (!level.getAde().equalsIgnoreCase
                                ("0") ? level.getAde() + "ADE" : "") + " " + level.getBenifit() + "%" +
                                " Cash " +
                                "Back";
                        if (count > 0)
                            benefits += "\n";
                    }

                    memberType.setText("" + memberShipName);
                    // The local variable subtitle hides the field of the same name, so the field
                    // is reached through WalletStatementActivity.this.
                    WalletStatementActivity.this.subtitle.setText("" + subtitle);
                    tv_benefits.setText("" + benefits);
                }
            }
        });

    }

    /**
     * Writes the current filtered statement to a PDF named with the current time in milliseconds.
     * The progress bar shown here is not hidden by this method.
     */
    private void printHtmlToPdf() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);

        String name = "Dealz_Wallet_statement" + System.currentTimeMillis() + ".pdf";

        // App-specific external storage; the folder is created on the first export if it is
        // absent.
        String path = getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/";
        File folder = new File(path);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        File pdfFile = new File(path, name);

        PdfConverter pdfConverter = PdfConverter.getInstance();

        String htmlString = getHtmlData();

        pdfConverter.convert(getApplicationContext(), htmlString, pdfFile, this);
    }

    /**
     * Builds a self-contained HTML page with one table row per entry in shownFilterData, numbered
     * from 1. Points come from a different field per statement type, and types not handled below
     * keep "--".
     */
    private String getHtmlData() {
        String htmlString = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<style>\n" +
                "table {\n" +
                "  width: 100%;\n" +
                "}\n" +
                "\n" +
                "h2 {\n" +
                "  text-align: center;\n" +
                "}\n" +
                "td, th {\n" +
                "  text-align: center;\n" +
                "  padding: 4px;\n" +
                "}\n" +
                "\n" +
                "</style>\n" +
                "</head>\n" +
                "<body>\n" +
                "\n" +
                "<h2>DalteRio Wallet Statement</h2>\n" +
                "\n" +
                "<table> <tr>\n" +
                "    <th><font color=\"dark_blue\">Sl. No.</font></th>\n" +
                "    <th><font color=\"dark_blue\">Arabian Points</font></th>\n" +
                "    <th><font color=\"dark_blue\">Description</font></th>\n" +
                "    <th><font color=\"dark_blue\">Date</font></th>\n" +
                "    <th><font color=\"dark_blue\">Opening Bal.</font></th>\n" +
                "    <th><font color=\"dark_blue\">Ending Bal.</font></th>\n" +
                "  </tr>";

        int num = 1;
        for (WalletStatementResult s : shownFilterData) {
            // Set type
            String type = "";
            String openingBal = "";
            String endingBal = "";
            String desc = "";
            String time = "";
            String date = "";
            String points = "--";
            type = Utilities.capitalizeFirst(s.getStatement_type());

            if (s.getStatement_type().equalsIgnoreCase("recharge")) {
                points = "";
                // sum_arabian_points is preferred; arabian_points is the fallback when it is
                // missing or empty.
                if (s.getSum_arabian_points() == null || s.getSum_arabian_points()
                        .isEmpty())
                    points = s.getArabian_points();
                else
                    points = s.getSum_arabian_points();
                // Recharge rows append the record type after a dash, so credits and debits are
                // told apart in the export.
                type += " - " + Utilities.capitalizeFirst(s.getRecord_type());
            } else if (s.getStatement_type().equalsIgnoreCase("purchase")) {
                double ap = 0.0;
                points = "";
                if (s.getProduct_details() != null) {
                    for (int i = 0; i < s.getProduct_details().size(); i++) {
                        try {
                            // Subtotals that do not parse are logged and skipped, so the sum
                            // covers only readable ones; subtotals "10.5" and "4.25" give 14.75.
                            ap += Double.parseDouble(s.getProduct_details().get(i)
                                    .getSubtotal());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // #.## drops trailing zeros, so a sum of 15.0 prints as "15".
                DecimalFormat dfZero = new DecimalFormat("#.##");
                points = dfZero.format(ap);
            } else if (s.getStatement_type().equalsIgnoreCase("quick_buy")) {
                if (s.getPrice() == null || s.getPrice().isEmpty())
                    points = "--";
                else
                    points = s.getPrice();
            } else if (s.getStatement_type().equalsIgnoreCase("coupon")) {
                if (s.getCoupon_code_amount() == null || s.getCoupon_code_amount().isEmpty())
                    points = "--";
                else
                    points = s.getCoupon_code_amount();
            } else if (s.getStatement_type().equalsIgnoreCase("referral") || s
                    .getStatement_type().equalsIgnoreCase("cashback") || s.getStatement_type()
                    .equalsIgnoreCase("signup_bonus")) {
                if (s.getCashback_amount() == null || s.getCashback_amount().isEmpty())
                    points = "--";
                else
                    points = s.getCashback_amount();
            }


            // Missing or empty balances print as "--"; getFormattedPoints later leaves that text
            // as it is.
            if (s.getAvailableArabianPoints() == null || s.getAvailableArabianPoints()
                    .isEmpty())
                openingBal = "--";
            else
                openingBal = s.getAvailableArabianPoints();

            if (s.getEnd_balance() == null || s.getEnd_balance().isEmpty())
                endingBal = "--";
            else
                endingBal = s.getEnd_balance();

            String createdAt = s.getCreated_at();
            date = createdAt;
            try {
                // created_at is split on spaces: the first piece becomes the date cell and the
                // second the time cell. With no space the index throws, date keeps the whole text
                // and time stays empty.
                String[] dt = createdAt.split(" ");
                date = dt[0];
                time = dt[1];
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each field is escaped before it is joined with <br /> tags, so desc goes into the
            // row as ready-made HTML and is not escaped again.
            if (s.getStatement_type().equalsIgnoreCase("purchase")) {
                desc = "";
                desc += escapeHtml(s.getUsers_name()) + " " + escapeHtml(s.getLast_name()) + "<br />";
                desc += escapeHtml(s.getUser_phone()) + "<br />";
                desc += escapeHtml(s.getUser_email()) + "<br />";
                desc += "Order id: " + escapeHtml(s.getOrder_id()) + "<br />";
                if (s.getProduct_details() != null) {
                    for (int i = 0; i < s.getProduct_details().size(); i++) {
                        desc += " " + escapeHtml(s.getProduct_details().get(i).getProduct_name()) + " x "
                                + escapeHtml(s.getProduct_details().get(i).getQuantity()) + "<br />";
                    }
                }
            } else if (s.getStatement_type().equalsIgnoreCase("quick_buy")) {
                desc = "";
                desc += escapeHtml(s.getUsers_name()) + " " + escapeHtml(s.getLast_name()) + "<br />";
                desc += escapeHtml(s.getUser_phone()) + "<br />";
                desc += escapeHtml(s.getUser_email()) + "<br />";
                desc += "Order id: " + escapeHtml(s.getOrder_id()) + "<br />";
                desc += " " + escapeHtml(s.getProduct_name()) + " x " + escapeHtml(s
                        .getQuantity()) + "<br />";
            } else if (s.getStatement_type().equalsIgnoreCase("referral")) {
                desc = "Referral Bonus";
            } else if (s.getStatement_type().equalsIgnoreCase("coupon")) {
                desc = "Reddemed coupon code: " + escapeHtml(s.getCoupon_code());
            } else if (s.getStatement_type().equalsIgnoreCase("cashback")) {
                desc = "Purchase Cashback";
            } else if (s.getStatement_type().equalsIgnoreCase("signup_bonus")) {
                desc = "Sign up Bonus";
            } else {
                // Recharge rows and any type not listed above show the user's name and email.
                desc = "";
                desc += escapeHtml(s.getUsers_name()) + " " + escapeHtml(s.getLast_name()) + "<br />";
                desc += escapeHtml(s.getUser_email()) + "<br />";
            }


            // points, type, date and time are escaped here; the balances first pass through
            // getFormattedPoints and are then escaped.
            htmlString += "<tr>\n" +
                    "    <td>" + num + "</td>\n" +
                    "    <td>" + escapeHtml(points) + "</td>\n" +
                    "    <td>" + "<font color=\"dark_blue\">" + escapeHtml(type) + "</font>" + "<br />" + desc +
                    "</td>\n" +
                    "    <td>" + escapeHtml(date) + "<br />" + escapeHtml(time) + "</td>\n" +
                    "    <td>" + escapeHtml(getFormattedPoints(openingBal)) + "</td>\n" +
                    "    <td>" + escapeHtml(getFormattedPoints(endingBal)) + "</td>\n" +
                    "  </tr>";

            num++;
        }

        htmlString += "</table>" +
                "</body>" +
                "</html>";

        return htmlString;
    }

    /**
     * String.valueOf turns null into the text "null", so a missing field prints that word.
     * htmlEncode then escapes characters such as <, >, & and quotes.
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Shows the spinner and observes the statement LiveData; filterData, run for each non-null
     * delivery, hides it again.
     */
    private void getRechargeData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.getWalletStatement(this).observe(this, new Observer<ArrayList<WalletStatementResult>>() {
            @Override
            public void onChanged(ArrayList<WalletStatementResult> data) {

                if (data != null) {
                    // Sorted by WalletStatementResult's own natural order before it is stored, so
                    // every filtered view keeps that order.
                    Collections.sort(data);
                    // allData is replaced, not merged, so the filters always start from the latest
                    // list.
                    allData = data;
                    filterData(data);
                }

            }
        });

    }

    /**
     * Reads and trims both form fields into email and rechargeAmount, which rechargeToUser sends.
     * Both fields are checked even when the first one fails, so both errors show together; only
     * empty text is rejected.
     */
    private boolean validateForm() {
        boolean valid = true;

        email = editTextEmailId.getText().toString().trim();
        if (email.equals("")) {
            textFieldEmailId.setError("Enter email id/mobile no");
            valid = false;
        } else {
            textFieldEmailId.setError(null);
        }

        rechargeAmount = editTextRechargeAmount.getText().toString().trim();
        if (rechargeAmount.equals("")) {
            textFieldRechargeAmount.setError("Enter recharge amount");
            valid = false;
        } else {
            textFieldRechargeAmount.setError(null);
        }

        return valid;

    }

    /**
     * Search runs only from the search button or the Enter key, and only with non-empty text; the
     * text watcher just records the text. Clearing the field leaves the current list until a date,
     * type or data change runs filterData.
     */
    private void addTextChangeListener() {

        findViewById(R.id.search_button).setOnClickListener(view -> {
            if (searchString != null && !searchString.isEmpty()) {
                filterData(allData);
            }
        });

        editText_SearchString.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if ((searchString != null && !searchString.isEmpty())) {
                        filterData(allData);
                    }
                    // Returning true for Enter key-down consumes the key, so the field does not
                    // handle it further.
                    return true;
                }
                return false;
            }
        });


        editText_SearchString.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTextEmailId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Live error feedback while typing; validateForm repeats the same check on submit.
                email = editTextEmailId.getText().toString().trim();
                if (email.equals("")) {
                    textFieldEmailId.setError("Enter email id/mobile no");
                } else {
                    textFieldEmailId.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTextRechargeAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps rechargeAmount in step with the field, so rechargeToUser sends the latest
                // trimmed text.
                rechargeAmount = s.toString().trim();
                if (rechargeAmount.equals("")) {
                    textFieldRechargeAmount.setError("Enter recharge amount");
                } else {
                    textFieldRechargeAmount.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Looks up the views and wires the type radio group; each change of the group reruns
     * filterData on allData.
     */
    private void initViews() {

        editText_SearchString = findViewById(R.id.editText_SearchString);
        memberType = findViewById(R.id.memberType);
        subtitle = findViewById(R.id.subtitle);
        amount = findViewById(R.id.amount);
        amounttitle = findViewById(R.id.amounttitle);
        tv_benefits = findViewById(R.id.tv_benefits);
        tv_save = findViewById(R.id.tv_save);
        radioGroup = findViewById(R.id.radioGroup);
        tv_from_date = findViewById(R.id.tv_from_date);
        tv_to_date = findViewById(R.id.tv_to_date);

        textFieldEmailId = findViewById(R.id.textFieldEmailId);
        textFieldRechargeAmount = findViewById(R.id.textFieldRechargeAmount);
        editTextEmailId = findViewById(R.id.editTextEmailId);
        editTextRechargeAmount = findViewById(R.id.editTextRechargeAmount);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_sent:
                        filterSelected = "S";
                        break;
                    case R.id.radio_order:
                        filterSelected = "O";
                        break;
                    case R.id.radio_recieved:
                        filterSelected = "R";
                        break;
                    // radio_all and any other id fall back to showing all entries.
                    default:
                        filterSelected = "A";
                        break;
                }
                filterData(allData);
            }
        });
    }

    private void setRadioColors() {
        RadioButton radioButton = findViewById(R.id.radio_all);
    }

    /**
     * Posts the form values as recharge_user_email and recharge_amount, with the shared header map
     * and a user id read from stored settings. The spinner is hidden in both callbacks.
     */
    public void rechargeToUser(Context context) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService api = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        HashMap<String, String> params = new HashMap<>();
        params.put("recharge_user_email", email);
        params.put("recharge_amount", rechargeAmount);

        Log.e("rechargeToUser", params.toString());

        api.createFactoryApi().rechargeToUser(headers, params, Utilities.getStringValue(context,
                "dealz_is_user_id")).enqueue(new Callback<HelpResponseClass>() {
            @Override
            public void onResponse(Call<HelpResponseClass> call, Response<HelpResponseClass> response) {
                Log.e("rechargeToUser", "Response: " + new Gson().toJson(response.body()));
                findViewById(R.id.pb).setVisibility(View.GONE);

                if (response.body() != null) {
                    // Code "1" marks success; any other code shows the server's message and leaves
                    // the form filled.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(),
                                Toast.LENGTH_SHORT).show();
                        // Reload the balance and the statement so the header and the list show the
                        // new values.
                        getData();
                        getRechargeData();
                        editTextEmailId.setText("");
                        editTextRechargeAmount.setText("");
                        // Clearing the fields fires their text watchers, which set the empty-field
                        // errors again, so the errors are cleared only after the text.
                        textFieldEmailId.setError(null);
                        textFieldRechargeAmount.setError(null);
                    } else
                        Toast.makeText(getApplicationContext(), response.body().getMessage(),
                                Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<HelpResponseClass> call, Throwable t) {
                // A network or conversion failure shows a generic toast and logs the throwable's
                // message.
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("rechargeToUser", " - > Error    " + t.getMessage());

                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }


    /**
     * Formats with #.##, which drops trailing zeros: "12.50" gives "12.5" and "100" gives "100".
     * Text that is not a number, such as "--", is returned as is.
     */
    private String getFormattedPoints(String points) {
        try {
            DecimalFormat dfZero = new DecimalFormat("#.##");
            return dfZero.format(Double.parseDouble(points));
        } catch (Exception e) {

        }
        return points;
    }

    /**
     * Opens the system share chooser for the given file through the app's FileProvider with read
     * permission granted, and hides the spinner on both success and failure.
     */
    private void convertToPdf(String s, String filePath, File file) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws IllegalArgumentException, which the catch below turns into a toast.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(WalletStatementActivity.this,
                    getApplicationContext().getPackageName() + ".provider", file));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("application/pdf");
            startActivity(Intent.createChooser(share, "Share Via"));

            findViewById(R.id.pb).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(WalletStatementActivity.this, "Some Error!!", Toast.LENGTH_SHORT).show();
            findViewById(R.id.pb).setVisibility(View.GONE);
        }
    }

    public void hideLoader()
    {
        // Hides the same progress bar that the export and recharge paths show.
        findViewById(R.id.pb).setVisibility(View.GONE);
    }

    /**
     * Shares a finished PDF through the system chooser. The same FileProvider authority and read
     * grant apply here as in convertToPdf.
     */
    public void sharePdf(File file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(WalletStatementActivity.this,
                getPackageName() + ".provider", file));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("application/pdf");
        startActivity(Intent.createChooser(share, "Share Via"));

    }

}
