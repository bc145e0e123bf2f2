/*
 * Shows the signed-in user's balance and membership tier text, plus a filterable history of top-up
 * transfers, and lets the user send a recharge to another account by email or mobile. Profile,
 * membership and history arrive through DataViewModel LiveData. Each history delivery replaces
 * allData, and every filter change (date range, sent/received radio, search text) reruns
 * filterData over allData. filterData rebuilds the list adapter and stores the visible rows in
 * shownFilterData, which the PDF export reads, so the export matches the screen. A successful
 * recharge reloads profile and history.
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
import com.dalterio.app.model.responses.HelpResponseClass;
import com.dalterio.app.model.responses.MembershipData;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.model.responses.UserData;
import com.dalterio.app.model.responses.UserRechargeList;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.RechargeListAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopUpRechargeHistoryActivity extends AppCompatActivity {

    TextView tv_benefits;
    TextView tv_save;
    TextView amount;
    TextView memberType;
    TextView amounttitle;
    TextView subtitle;
    TextInputEditText editTextEmailId, editText_SearchString;
    TextInputEditText editTextRechargeAmount;
    RadioGroup radioGroup;
    TextView tv_from_date, tv_to_date;
    TextInputLayout textFieldEmailId, textFieldRechargeAmount;
    /**
     * Filled by validateForm and the text watchers; rechargeToUser sends these trimmed values
     * rather than reading the fields again.
     */
    String email = "", rechargeAmount = "";

    String memType = "";
    String availPoints = "";

    /**
     * Display copies of the chosen range in dd-MM-yyyy; the filtering itself uses fromDate and
     * toDate, which stay null until a date is picked, so no date filter applies at first.
     */
    String fromFilterDate = "--";
    String toFilterDate = "--";
    Date fromDate, toDate;

    /**
     * Last full history from the server; every filter run starts again from this list instead of
     * narrowing the list already shown.
     */
    ArrayList<UserRechargeList> allData = new ArrayList<>();
    /**
     * "A" keeps all records, "S" only Debit records and any other value only Credit records; the
     * radio group sets it.
     */
    String filterSelected = "A";
    /**
     * Rows currently shown in the list; getHtmlData exports exactly these.
     */
    ArrayList<UserRechargeList> shownFilterData = new ArrayList<>();

    RecyclerView recyclerView;
    String searchString = "";

    DataViewModel dataViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_recharge_history);

        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);

        // initViews runs first so the view fields exist before the text watchers, loaders and
        // filters use them.
        initViews();
        addTextChangeListener();

        findViewById(R.id.back_icon).setOnClickListener(view -> {
            finish();
        });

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

        // Loads profile and membership, then history; the refresh button reloads only profile and
        // membership.
        getData();
        getRechargeData();
        findViewById(R.id.ll_refresh).setOnClickListener(view -> {
            getData();
        });

        // One Calendar is shared by both pickers: each pick writes into it, so the next dialog of
        // either kind opens on the last day chosen.
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The start bound is the beginning of the chosen day so the whole day can pass the
                // filter.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                updateFromDate(calendar);
            }
        };

        DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The end bound is 23:59 of the chosen day so records from late that day still
                // pass the filter.
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                updateToDate(calendar);
            }
        };

        findViewById(R.id.ll_from_date).setOnClickListener(view -> {
            DatePickerDialog dialog = new DatePickerDialog(TopUpRechargeHistoryActivity.this,
                    R.style.DateDialogTheme, fromDateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Future days can't be picked in either dialog.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        });
        findViewById(R.id.ll_to_date).setOnClickListener(view -> {
            DatePickerDialog dialog = new DatePickerDialog(TopUpRechargeHistoryActivity.this,
                    R.style.DateDialogTheme, toDateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        });

    }

    /**
     * Picking a start date also resets the end to the current moment, so the range runs from the
     * start of that day until now and any end date picked earlier is dropped.
     */
    private void updateFromDate(Calendar calendar) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tv_from_date.setText(sdf.format(calendar.getTime()));
        tv_to_date.setText(sdf.format(new Date()));

        fromFilterDate = sdf.format(calendar.getTime());
        toFilterDate = sdf.format(new Date());

        fromDate = calendar.getTime();
        toDate = new Date();

        filterData(allData);

    }

    /**
     * If there is no start date yet, or the start falls after the new end, the start is moved to
     * the start of the end day. This keeps from <= to, gives the filter both bounds and shows that
     * day's records.
     */
    private void updateToDate(Calendar calendar) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tv_to_date.setText(sdf.format(calendar.getTime()));

        toFilterDate = sdf.format(calendar.getTime());
        toDate = calendar.getTime();
        if (fromDate == null || fromDate.after(toDate)) {
            fromFilterDate = sdf.format(toDate);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            fromDate = calendar.getTime();
            tv_from_date.setText(sdf.format(fromDate));
        }

        filterData(allData);
    }

    /**
     * Applies three filters in order: date range (only when both bounds exist), record type by
     * filterSelected, then search text. The date check is strict at both ends. A record whose
     * created_at doesn't parse as yyyy-MM-dd HH:mm throws inside the try and is left out. Example:
     * with a range from the first to the fifth of a month, a record from the third at 14:20 is
     * kept and one from the sixth is dropped.
     */
    private void filterData(ArrayList<UserRechargeList> orgList) {
        ArrayList<UserRechargeList> finalList = new ArrayList<>();
        ArrayList<UserRechargeList> list = new ArrayList<>();
        if (fromDate != null && toDate != null) {
            for (UserRechargeList model : orgList) {
                try {
                    model.getCreated_at();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date currentDate = sdf.parse(model.getCreated_at());
                    if (currentDate.after(fromDate) && currentDate.before(toDate)) {
                        list.add(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without both bounds the original list itself is passed on, not a copy.
            list = orgList;
        }

        // With "A" the date-filtered list is used as is, without copying.
        if (filterSelected.equalsIgnoreCase("A")) {
            finalList = list;
        } else if (filterSelected.equalsIgnoreCase("S")) {
            for (UserRechargeList model : list) {
                if (model.getRecord_type().equalsIgnoreCase("Debit")) {
                    finalList.add(model);
                }
            }
        } else {
            for (UserRechargeList model : list) {
                if (model.getRecord_type().equalsIgnoreCase("Credit")) {
                    finalList.add(model);
                }
            }
        }

        // Search keeps a row if its email contains the text or its mobile number begins with it,
        // compared case-sensitively; an empty search keeps every row.
        if (searchString != null && !searchString.isEmpty()) {
            ArrayList<UserRechargeList> matches = new ArrayList<>();
            for (UserRechargeList userRechargeList : finalList) {
                if (userRechargeList.getUsers_email().contains(searchString) ||
                        userRechargeList.getUsers_mobile().startsWith(searchString)) {
                    matches.add(userRechargeList);
                }
            }
            finalList = matches;
        }

        // A new adapter is built on each run instead of updating the previous one.
        RechargeListAdapter rechargeListAdapter = new RechargeListAdapter(finalList, this, true);
        recyclerView.setAdapter(rechargeListAdapter);
        // Saved for the PDF export so it holds the same rows as the screen.
        this.shownFilterData = finalList;
        if (finalList.isEmpty()) {
            findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_no_data).setVisibility(View.GONE);
        }
    }

    /**
     * Truncates rather than rounds to two decimals and formats with two places: "12.349" gives
     * "12.34" and "5" gives "5.00". Input that doesn't parse, including null, is returned
     * unchanged because the exception is caught. DecimalFormat uses the default locale's digit
     * symbols.
     */
    public String getFormattedString(String ap) {
        try {
            ap = "" + (new DecimalFormat("0.00")).format(BigDecimal.valueOf(Double.parseDouble(ap)).setScale(2, RoundingMode.FLOOR).doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ap;
    }

    private void getData() {
        // The progress bar is hidden when profile data arrives, not when membership data does.
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.getProfileData(this).observe(this, new Observer<UserData>() {
            @Override
            public void onChanged(UserData model) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (model != null) {
                    memType = model.getUsers_type();
                    availPoints = model.getAvailableArabianPoints();
                    // The balance is shown floored to two decimals after the currency label.
                    amount.setText(getString(R.string.currency_AP) + " " + getFormattedString(availPoints));
                }
            }
        });

        dataViewModel.getMembershipDetails(this).observe(this, new Observer<Result>() {
            @Override
            public void onChanged(Result result) {
                // A null result leaves the previous membership text in place.
                if (result != null) {
                    String type = result.getType();

                    String expiringIn = result.getExpiringIn();
                    ArrayList<MembershipData> membershipList = result.getMembershipData();
                    if (membershipList == null) {
                        membershipList = new ArrayList<>();
                    }

                    // A countdown puts a newline between entries but not after the last: with two
                    // entries, max drops to 1 after the first (newline added) and to 0 after the
                    // second (none).
                    int max = membershipList.size();
                    String memList = "Members level as per 1 year trailing period\n";
                    for (MembershipData membershipData : membershipList) {
                        max--;
                        // The ADE part is left out when its value is "0".
                        memList += membershipData.getMembership_type() + " " +
                                (!membershipData.getAde().equalsIgnoreCase("0") ? membershipData.getAde() + "ADE" : "")
                                + " " + membershipData.getBenifit() + "% Cash Back";
                        if (max > 0) {
                            memList += "\n";
                        }
                    }
                    memberType.setText("" + type);
                    subtitle.setText("" + expiringIn);
                    tv_benefits.setText("" + memList);
                }
            }
        });
    }

    /**
     * Writes into the app's own external DCIM directory, creating it if needed, and the current
     * time in milliseconds in the name makes each export a new file. The progress bar is turned on
     * here and the activity is handed to the converter; this method does not hide the bar itself.
     */
    private void printHtmlToPdf() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        File pdfDirPath;
        String fileName;
        pdfDirPath = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/");
        if (!pdfDirPath.exists()) {
            pdfDirPath.mkdirs();
        }
        fileName = "PrizeMart_Tansfer_History" + System.currentTimeMillis() + ".pdf";
        File file = new File(pdfDirPath + "/", fileName);

        PdfConverter pdfConverter = PdfConverter.getInstance();
        String htmlContent = getHtmlData();
        pdfConverter.convert(getApplicationContext(), htmlContent, file, TopUpRechargeHistoryActivity.this);
    }

    /**
     * Builds one HTML table with a fixed header row, then one row per entry in shownFilterData
     * numbered from 1, so the PDF holds just the filtered rows in screen order. Email and mobile
     * share one cell, split by a line break.
     */
    private String getHtmlData() {
        StringBuilder htmlData = new StringBuilder();

        htmlData.append(
                "<!DOCTYPE html>\n" +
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
                        "<h2>PrizeMart Transfer History</h2>\n" +
                        "\n" +
                        "<table> <tr>\n" +
                        "    <th><font color=\"dark_blue\">Sl. No.</font></th>\n" +
                        "    <th><font color=\"dark_blue\">Arabian Points</font></th>\n" +
                        "    <th><font color=\"dark_blue\">Transfer Type</font></th>\n" +
                        "    <th><font color=\"dark_blue\">Email Id/Phone No.</font></th>\n" +
                        "    <th><font color=\"dark_blue\">Created At</font></th>\n" +
                        "  </tr>"
        );
        int count = 1;
        for (UserRechargeList item : shownFilterData) {
            // Uses the summed points field when it is present and non-empty, otherwise the single
            // points field.
            String amt = item.getSum_arabian_points() == null || item.getSum_arabian_points().isEmpty() ?
                    item.getArabian_points() : item.getSum_arabian_points();
            htmlData.append("<tr>\n");
            htmlData.append("    <td>");
            htmlData.append(count);
            htmlData.append("</td>\n");
            htmlData.append("    <td>");
            htmlData.append(amt);
            htmlData.append("</td>\n");
            htmlData.append("    <td>");
            htmlData.append(item.getRecord_type());
            htmlData.append("</td>\n");
            htmlData.append("    <td>");
            htmlData.append(item.getUsers_email());
            htmlData.append("<br/>");
            htmlData.append(item.getUsers_mobile());
            htmlData.append("</td>\n");
            htmlData.append("    <td>");
            htmlData.append(item.getCreated_at());
            htmlData.append("</td>\n");
            htmlData.append("  </tr>");

            count++;
        }

        htmlData.append("</table></body></html>");
        return htmlData.toString();
    }

    /**
     * Each delivery replaces allData and reapplies the current date, type and search filters; a
     * null delivery leaves the old list in place.
     */
    private void getRechargeData() {
        dataViewModel.getRechargeHistory(this).observe(this, new Observer<ArrayList<UserRechargeList>>() {
            @Override
            public void onChanged(ArrayList<UserRechargeList> data) {
                if (data != null) {
                    allData = data;
                    filterData(data);
                }
            }
        });
    }

    /**
     * Checks both fields without stopping at the first failure so both errors can show at once.
     * Only emptiness is tested, not format or numeric value.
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

    /**
     * Search text reruns the filters on every change; the email and amount watchers only keep
     * their values and error states current while typing.
     */
    private void addTextChangeListener() {
        editText_SearchString.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchString = s.toString();
                filterData(allData);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextEmailId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                email = editTextEmailId.getText().toString().trim();
                if (email.equals("")) {
                    textFieldEmailId.setError("Enter email id/mobile no");
                } else {
                    textFieldEmailId.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextRechargeAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rechargeAmount = s.toString().trim();
                if (rechargeAmount.equals("")) {
                    textFieldRechargeAmount.setError("Enter recharge amount");
                } else {
                    textFieldRechargeAmount.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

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

        // Any id other than received or sent, including the all option, falls back to "A"; each
        // change reruns the filters over allData.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_recieved:
                        filterSelected = "R";
                        break;
                    case R.id.radio_sent:
                        filterSelected = "S";
                        break;
                    default:
                        filterSelected = "A";
                        break;
                }
                filterData(allData);
            }
        });
    }


    /**
     * Sends the email and rechargeAmount fields, so validateForm must run first to fill them; the
     * user id comes from the stored "dealz_is_user_id" value. Response code "1" counts as success
     * and any other code shows the server message. A null body or a network failure shows a
     * generic toast, and the progress bar is hidden in every outcome.
     */
    public void rechargeToUser(Context context) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService webservice = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        HashMap<String, String> params = new HashMap<>();

        params.put("recharge_user_email", email);
        params.put("recharge_amount", rechargeAmount);

        Log.e("rechargeToUser", params.toString());
        webservice.createFactoryApi().rechargeToUser(headers, params,
                Utilities.getStringValue(context, "dealz_is_user_id"))
                .enqueue(new Callback<HelpResponseClass>() {
                    @Override
                    public void onResponse(Call<HelpResponseClass> call, Response<HelpResponseClass> response) {
                        Log.e("rechargeToUser", "Response: " + new Gson().toJson(response.body()));
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        if (response.body() != null) {
                            if (response.body().getCode().equalsIgnoreCase("1")) {
                                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                getData(); // refresh data
                                getRechargeData();
                                // Clearing the fields fires their text watchers, which set the
                                // "Enter ..." errors; the setError(null) calls after them remove
                                // those errors, so this order matters.
                                editTextEmailId.setText("");
                                editTextRechargeAmount.setText("");
                                textFieldEmailId.setError(null);
                                textFieldRechargeAmount.setError(null);
                            } else {
                                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<HelpResponseClass> call, Throwable t) {
                        Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                        Log.e("rechargeToUser", " - > Error    " + t.getMessage());
                        findViewById(R.id.pb).setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Wraps pdfFile in a content URI from the app's FileProvider, whose authority is the package
     * name plus ".provider", and offers it in a share chooser. Any failure shows a toast and hides
     * the progress bar.
     */
    private void convertToPdf(String path, String filename, File pdfFile) {

        try {
            Intent share = new Intent(Intent.ACTION_SEND);

            Uri pdfUri = FileProvider.getUriForFile(
                    this,
                    getApplicationContext()
                            .getPackageName() + ".provider", pdfFile);

            share.putExtra(Intent.EXTRA_STREAM,
                    pdfUri);

            // Lets the app picked in the chooser read the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("application/pdf");
            startActivity(Intent.createChooser(share, "Share Via"));
            findViewById(R.id.pb).setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(TopUpRechargeHistoryActivity.this, "Some Error!!", Toast.LENGTH_SHORT).show();
            findViewById(R.id.pb).setVisibility(View.GONE);
        }
    }

    /**
     * Hides the progress bar; being public, it can be called from outside this class.
     */
    public void hideLoader() {
        findViewById(R.id.pb).setVisibility(View.GONE);
    }

    /**
     * Shares the file the same way as convertToPdf, but without catching errors or touching the
     * progress bar.
     */
    public void sharePdf(File file) {
        Intent share = new Intent(Intent.ACTION_SEND);

        Uri pdfUri = FileProvider.getUriForFile(
                this,
                getPackageName() + ".provider", file);

        share.putExtra(Intent.EXTRA_STREAM,
                pdfUri);

        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("application/pdf");
        startActivity(Intent.createChooser(share, "Share Via"));
    }
}
