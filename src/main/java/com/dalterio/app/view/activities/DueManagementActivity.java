/*
 * Shows the user's point balance, membership tier and a list of due records. Users can search and
 * filter that list, export it to PDF for sharing, and send a recharge to another user. onCreate
 * wires the views, then getData and getRechargeData load data through DataViewModel observers;
 * each new list lands in allData and goes through filterData. filterData applies the search text,
 * the sent/received choice and the date range, and stores the result in shownFilterData, which
 * both the adapter and getHtmlData read. validateForm stores the trimmed form values in email and
 * rechargeAmount, which rechargeToUser then posts.
 */
package com.dalterio.app.view.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.print.PdfConverter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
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
import com.dalterio.app.model.responses.DueManagementResult;
import com.dalterio.app.model.responses.HelpResponseClass;
import com.dalterio.app.model.responses.MembershipData;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.model.responses.UserData;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.DueManagementListAdapter;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DueManagementActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    DataViewModel dataViewModel;
    TextView subtitle, amount, amounttitle;
    TextInputEditText editText_SearchString, editTextEmailId, editTextRechargeAmount;
    TextInputLayout textFieldEmailId, textFieldRechargeAmount;
    /**
     * Trimmed form values that become the request parameters; validateForm and the form's text
     * watchers keep them current.
     */
    String email = "", rechargeAmount = "";
    TextView memberType, tv_benefits, tv_save;
    /**
     * Filled from the profile observer; availPoints is also shown, truncated to two decimals, in
     * the amount view.
     */
    String memType = "", availPoints = "";
    /**
     * Text of the picked bounds in dd-MM-yyyy form; both read "--" until a date is picked.
     */
    String fromFilterDate = "--", toFilterDate = "--";
    /**
     * Latest full list from the server. Every filter change starts again from this list, so
     * clearing a filter brings rows back.
     */
    ArrayList<DueManagementResult> allData = new ArrayList<>();
    RadioGroup radioGroup;
    /**
     * "A" (all), "S" (sent) or "R" (received), set by the radio group and read by filterData and
     * matchesFilter.
     */
    String filterSelected = "A";
    /**
     * Rows currently on screen. The PDF export uses this list, so the file matches what the user
     * sees.
     */
    ArrayList<DueManagementResult> shownFilterData = new ArrayList<>();
    /**
     * Both stay null until a date is picked, and the date filter applies only when both are set.
     * Picking a start date sets both at once.
     */
    Date fromDate, toDate;
    TextView tv_from_date, tv_to_date;
    String searchString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_due_management);

        // The view model is scoped to this activity, so the same instance serves every observer
        // registered below.
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);

        // initViews must run first: addTextChangeListener attaches watchers to fields that
        // initViews assigns, and they are null before that.
        initViews();
        addTextChangeListener();

        findViewById(R.id.back_icon).setOnClickListener(view -> {
            finish();
        });

        findViewById(R.id.export_icon).setOnClickListener(view -> {
            printHtmlToPdf();
        });

        // An empty listener still makes the progress view clickable, so taps on it while it is
        // visible are consumed rather than reaching the views beneath.
        findViewById(R.id.pb).setOnClickListener(view -> {
        });

        findViewById(R.id.tv_save).setOnClickListener(view -> {
            // validateForm both checks the fields and stores the trimmed values that
            // rechargeToUser sends, so it has to run first.
            if (validateForm()) {
                rechargeToUser(getApplicationContext());
            }
        });

        // These two loads run independently. The progress bar is hidden only when the profile
        // result arrives.
        getData();
        getRechargeData();

        findViewById(R.id.ll_refresh).setOnClickListener(view -> {
            getData();
        });

        // Both date listeners write into this one Calendar, so each dialog opens on whichever date
        // was picked last.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // A picked start date begins at 00:00, so matchesFilter's strictly-after test
                // keeps records from later in that day.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                updateFromDate(calendar);
            }

        };
        DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // A picked end date becomes 23:59 of that day, so records created earlier that day
                // fall before it.
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                updateToDate(calendar);
            }

        };

        findViewById(R.id.ll_from_date).setOnClickListener(view -> {
            DatePickerDialog dpd = new DatePickerDialog(DueManagementActivity.this, R.style.DateDialogTheme, fromDateListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Dates after today cannot be chosen in either dialog.
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpd.show();
        });

        findViewById(R.id.ll_to_date).setOnClickListener(view -> {
            DatePickerDialog dpd = new DatePickerDialog(DueManagementActivity.this, R.style.DateDialogTheme, toDateListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpd.show();
        });
    }

    /**
     * Picking a start date also resets the end to the current moment. The end-date display and
     * filter are overwritten, so an earlier end date is lost.
     */
    private void updateFromDate(Calendar myCalendar) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tv_from_date.setText(sdf.format(myCalendar.getTime()));
        tv_to_date.setText(sdf.format(new Date()));
        fromFilterDate = sdf.format(myCalendar.getTime());
        toFilterDate = sdf.format(new Date());
        fromDate = myCalendar.getTime();
        toDate = new Date();
        filterData(allData);
    }

    private void updateToDate(Calendar myCalendar) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tv_to_date.setText(sdf.format(myCalendar.getTime()));
        toFilterDate = sdf.format(myCalendar.getTime());
        toDate = myCalendar.getTime();
        // This keeps the range ordered. If there is no start yet, or the start is later than the
        // new end, the start moves to the start of the end day.
        if (fromDate == null || fromDate.after(toDate)) {
            // getTime returned a new Date, so toDate keeps 23:59 while the calendar moves to 00:00
            // for the start.
            myCalendar.set(Calendar.HOUR_OF_DAY, 0);
            myCalendar.set(Calendar.MINUTE, 0);
            fromDate = myCalendar.getTime();
            fromFilterDate = sdf.format(fromDate);
            tv_from_date.setText(fromFilterDate);
        }
        filterData(allData);
    }

    private void filterData(ArrayList<DueManagementResult> results) {
        ArrayList<DueManagementResult> filterData = new ArrayList<>();

        // With an empty search and "All" without dates, no copy is made. The adapter and
        // shownFilterData then share the same list instance as allData.
        filterData = results;
        // Matches on full name, store name, e-mail or mobile number prefix
        if (searchString != null && !searchString.isEmpty())
            filterData = filterData.stream().filter(result -> (result.getUsers_name() + " " + result.getLast_name()).toLowerCase().contains(searchString.toLowerCase()) ||
                    (result.getStore_name() != null && result.getStore_name().toLowerCase().contains(searchString.toLowerCase())) ||
                    result.getUsers_email().toLowerCase().contains(searchString.toLowerCase()) ||
                    result.getUsers_mobile().startsWith(searchString)).collect(Collectors.toCollection(ArrayList::new));
        // Then the sent/received choice and the date range (see matchesFilter)
        if (!filterSelected.equalsIgnoreCase("A") || (fromDate != null && toDate != null))
            filterData = filterData.stream().filter(this::matchesFilter).collect(Collectors.toCollection(ArrayList::new));


        // A fresh adapter is built on every filter run, so the list scroll position is not kept
        // across filter changes.
        DueManagementListAdapter dueManagementListAdapter = new DueManagementListAdapter(filterData, this, true);

        recyclerView.setAdapter(dueManagementListAdapter);

        shownFilterData = filterData;
        // The empty-state view toggles on the filtered result. A search that matches nothing shows
        // it even when allData has rows.
        if (filterData.isEmpty()) {
            findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_no_data).setVisibility(View.GONE);
        }
    }

    /**
     * "S" (sent) keeps the users who still owe for points sent to them, "R" (received) those whose
     * cash has been received in full or ahead. A date range keeps the users whose latest due was
     * made inside it, with both bounds exclusive. A row that does not parse is left out.
     */
    private boolean matchesFilter(DueManagementResult item) {
        try {
            // Due is the recharge amount minus the cash collected. For example, "100" and "40"
            // give 60, which "S" keeps and "R" drops. "100" and "100" give 0, which "S" drops and
            // "R" keeps.
            double due = Double.parseDouble(item.getRecharge_amt()) - Double.parseDouble(item.getCash_collected());
            if ((filterSelected.equalsIgnoreCase("S") && due <= 0) || (filterSelected.equalsIgnoreCase("R") && due > 0))
                return false;
            if (fromDate == null || toDate == null)
                return true;
            // created_at must be in "yyyy-MM-dd HH:mm" form. Any other shape throws, and the catch
            // below drops the row.
            Date createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(item.getCreated_at());
            return createDate.after(fromDate) && createDate.before(toDate);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getFormattedString(String str) {
        try {
            DecimalFormat f = new DecimalFormat("0.00");
            double d = Double.parseDouble(str);
            // FLOOR rounds toward negative infinity, so the value is cut rather than rounded.
            // "12.349" becomes 12.34 and shows as "12.34", while "-1.231" becomes -1.24.
            double truncated = BigDecimal.valueOf(d).setScale(2, RoundingMode.FLOOR).doubleValue();
            return f.format(truncated) + "";
        } catch (Exception e) {
            e.printStackTrace();
            // On unparseable input, including null, the original string is returned unchanged.
            return str;
        }
    }

    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.getProfileData(DueManagementActivity.this).observe(this, new Observer<UserData>() {
            @Override
            public void onChanged(UserData userData) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (userData != null) {
                    memType = userData.getUsers_type();
                    availPoints = userData.getAvailableArabianPoints();
                    // The currency label and the balance are joined with a space, for example
                    // "<label> 12.30".
                    amount.setText(getString(R.string.currency_AP)+" "+getFormattedString(availPoints));
                }
            }
        });

        // Membership details arrive on their own observer and do not touch the progress bar.
        dataViewModel.getMembershipDetails(DueManagementActivity.this).observe(this, new Observer<Result>() {
            @Override
            public void onChanged(Result data) {
                if (data != null) {
                    String type = data.getType();
                    String expiringIn = data.getExpiringIn();
                    ArrayList<MembershipData> membershipData = data.getMembershipData();
                    // A missing membership list is treated as empty, which leaves only the header
                    // line in the benefits text.
                    if(membershipData==null)
                        membershipData = new ArrayList<>();
                    String benefits = "Members level as per 1 year trailing period\n";
                    int size = membershipData.size();
                    for (MembershipData item : membershipData) {
                        // size counts down so a newline follows every entry but the last. With two
                        // entries, the first sees 1 and adds a newline, and the second sees 0 and
                        // adds none.
                        --size;
                        // The ADE part is left out when its value is "0"; getAde is read without a
                        // null check.
                        benefits = benefits + item.getMembership_type() + " " + (!item.getAde().equalsIgnoreCase("0") ? (item.getAde() + "ADE") : "") + " " + item.getBenifit() + "% Cash Back";
                        if (size > 0) {
                            benefits = benefits + "\n";
                        }
                    }
                    memberType.setText(type + "");
                    subtitle.setText(expiringIn + "");
                    tv_benefits.setText(benefits + "");
                }
            }
        });
    }

    private void printHtmlToPdf() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);

        // The current time in milliseconds in the name keeps repeated exports from overwriting
        // each other.
        String pdfName = "Dealz_Tansfer_History" + System.currentTimeMillis() + ".pdf";
        // The folder is the app's own external DCIM directory, created on first use.
        String folderName = getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/";
        File folder = new File(folderName);
        if (!folder.exists())
            folder.mkdirs();
        File pdfFile = new File(folderName, pdfName);

        PdfConverter converter = PdfConverter.getInstance();
        String html = getHtmlData();
        // The progress bar shown at the start of this method is not hidden by this method.
        converter.convert(getApplicationContext(), html, pdfFile, DueManagementActivity.this);
    }

    private String getHtmlData() {
        String htmlStr = "<!DOCTYPE html>\n" +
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
                "  padding: 8px;\n" +
                "}\n" +
                "\n" +
                "</style>\n" +
                "</head>\n" +
                "<body>\n" +
                "\n" +
                "<h2>DalteRio Transfer History</h2>\n" +
                "\n" +
                "<table> <tr>\n" +
                "    <th><font color=\"dark_blue\">Sl. No.</font></th>\n" +
                "    <th><font color=\"dark_blue\">Arabian Points</font></th>\n" +
                "    <th><font color=\"dark_blue\">Transfer Type</font></th>\n" +
                "    <th><font color=\"dark_blue\">Email Id/Phone No.</font></th>\n" +
                "    <th><font color=\"dark_blue\">Created At</font></th>\n" +
                "  </tr>";
        // Rows are numbered from 1 in the order of shownFilterData.
        int count = 1;
        for (DueManagementResult item : shownFilterData) {
            // Unlike in matchesFilter, a parse error here is not caught and leaves getHtmlData.
            double due = Double.parseDouble(item.getRecharge_amt()) - Double.parseDouble(item.getCash_collected());
            htmlStr = htmlStr + "<tr>\n" +
                    "    <td>" + count++ + "</td>\n" +
                    "    <td>" + item.getRecharge_amt() + "</td>\n" +
                    "    <td>" + (due > 0 ? "Sent, due " + getFormattedString("" + due) : "Received") + "</td>\n" +
                    "    <td>" + item.getUsers_email() + "<br/>" + item.getUsers_mobile() + "</td>\n" +
                    "    <td>" + item.getCreated_at() + "</td>\n" +
                    "  </tr>";
        }
        htmlStr = htmlStr + "</table>" +
                "</body>" +
                "</html>";
        return htmlStr;
    }

    private void getRechargeData() {
        dataViewModel.getDueManagement(DueManagementActivity.this).observe(this, new Observer<ArrayList<DueManagementResult>>() {
            @Override
            public void onChanged(ArrayList<DueManagementResult> dueManagementResults) {
                if (dueManagementResults != null) {
                    // The new list replaces allData before filtering, so later search or filter
                    // changes work on fresh data. A null result keeps the previous list.
                    allData = dueManagementResults;
                    filterData(dueManagementResults);
                }
            }
        });
    }

    /**
     * Both fields are checked without stopping early, so both error messages can show at once.
     */
    private boolean validateForm() {
        boolean isValid = true;
        email = editTextEmailId.getText().toString().trim();
        if (email.equals("")) {
            isValid = false;
            textFieldEmailId.setError("Enter email id/mobile no");
        } else {
            textFieldEmailId.setError(null);
        }
        rechargeAmount = editTextRechargeAmount.getText().toString().trim();
        if (rechargeAmount.equals("")) {
            isValid = false;
            textFieldRechargeAmount.setError("Enter recharge amount");
        } else {
            textFieldRechargeAmount.setError(null);
        }
        return isValid;
    }

    private void addTextChangeListener() {
        editText_SearchString.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Each keystroke refilters allData, not the already-filtered list, so deleting
                // characters widens the result again.
                searchString = text.toString();
                filterData(allData);
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        editTextEmailId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // This watcher shows or clears the error while typing; validateForm repeats the
                // same check on submit.
                email = editTextEmailId.getText().toString().trim();
                if (email.equals("")) {
                    textFieldEmailId.setError("Enter email id/mobile no");
                } else {
                    textFieldEmailId.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        editTextRechargeAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Unlike the e-mail watcher, this reads the new text passed in rather than the
                // field.
                rechargeAmount = text.toString().trim();
                if (rechargeAmount.equals("")) {
                    textFieldRechargeAmount.setError("Enter recharge amount");
                } else {
                    textFieldRechargeAmount.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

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
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_sent:
                        filterSelected = "S";
                        break;
                    case R.id.radio_recieved:
                        filterSelected = "R";
                        break;
                    // Any other id, including -1 when the group is cleared, falls back to showing
                    // all rows.
                    default:
                        filterSelected = "A";
                }
                // Changing the choice reapplies every filter, so search text and dates stay in
                // effect.
                filterData(allData);
            }
        });

    }

    /**
     * Posts the recharge for the recipient in email and the amount in rechargeAmount. The request
     * carries the stored "dealz_is_user_id" value and the header map from Utilities.
     */
    public void rechargeToUser(Context context) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headerMap = Utilities.getHeaderMap();
        HashMap<String, String> params = new HashMap<>();
        params.put("recharge_user_email", email);
        params.put("recharge_amount", rechargeAmount);
        Log.e("rechargeToUser", params.toString());
        Call<HelpResponseClass> call = apiService.createFactoryApi().rechargeToUser(headerMap, params,
                Utilities.getStringValue(context, "dealz_is_user_id"));
        call.enqueue(new Callback<HelpResponseClass>() {

            @Override
            public void onResponse(Call<HelpResponseClass> call, Response<HelpResponseClass> response) {
                Log.e("rechargeToUser", "Response: " + new Gson().toJson(response.body()));
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (response.body() != null) {
                    // A code of "1" is treated as success; any other code only shows the server's
                    // message.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // After a success the balance and the due list are both reloaded, so the
                        // screen reflects the transfer.
                        getData();
                        getRechargeData();
                        // Clearing the fields fires their text watchers, which set the "Enter …"
                        // errors. The two setError(null) calls that follow remove them.
                        editTextEmailId.setText("");
                        editTextRechargeAmount.setText("");
                        textFieldEmailId.setError(null);
                        textFieldRechargeAmount.setError(null);
                    } else
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<HelpResponseClass> call, Throwable t) {
                // On network failure only a toast is shown, and the form keeps its values for
                // another try.
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("rechargeToUser", " - > Error    " + t.getMessage());
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }


    /**
     * Shares pdfFile through the FileProvider authority "<package>.provider" with read permission
     * granted to the receiving app. The progress bar is hidden whether or not starting the chooser
     * succeeds.
     */
    private void convertToPdf(String pdfName, String html, File pdfFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(DueManagementActivity.this, getApplicationContext().getPackageName() + ".provider", pdfFile);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("application/pdf");
            startActivity(Intent.createChooser(intent, "Share Via"));
            findViewById(R.id.pb).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Some Error!!", Toast.LENGTH_SHORT).show();
            findViewById(R.id.pb).setVisibility(View.GONE);
        }
    }

    public void hideLoader() {
        findViewById(R.id.pb).setVisibility(View.GONE);
    }

    public void sharePdf(File pdfFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Unlike convertToPdf, this method catches nothing, so a failure to build the URI
        // propagates to the caller.
        Uri uri = FileProvider.getUriForFile(DueManagementActivity.this, getPackageName() + ".provider", pdfFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/pdf");
        startActivity(Intent.createChooser(intent, "Share Via"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the due list is requested
        // from both places. It is requested again each time the screen returns to the foreground.
        getRechargeData();
    }
}
