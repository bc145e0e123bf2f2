/*
 * Builds a quick ticket both on screen and as printer bytes, from one set of fields. onCreate
 * finishes at once without a QuickTicketResult extra; otherwise readTicket fills the fields, and
 * showTicket and getTicketBytes both render them, with getCouponLine supplying the coupon rows.
 * The built-in print button appears when SunmiPrintHelper reports a printer. The Bluetooth button
 * sends straight away when BluetoothUtil's flag is set; otherwise pickBluetoothPrinter checks the
 * adapter, permissions and Bluetooth state, opens the device sheet and starts discovery. The sheet
 * calls back into connectToDevice, which prints once connected.
 */
package com.dalterio.app.view.activities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.model.responses.QuickTicketResult;
import com.dalterio.app.utility.BluetoothUtil;
import com.dalterio.app.utility.BytesUtil;
import com.dalterio.app.utility.ESCUtil;
import com.dalterio.app.utility.SunmiPrintHelper;
import com.dalterio.app.view.fragments.BottomDeviceSelectFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a quick ticket and prints it on the built-in printer or on a Bluetooth printer. After a
 * sale the customer, seller and line come from the extras; from history (isHistory) they come
 * from the result.
 */
public class QuickTicketPrintActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    private static final int REQUEST_BLUETOOTH = 11;

    /**
     * Set in onCreate and null when the device has no Bluetooth service or adapter.
     */
    public static BluetoothAdapter mBluetoothAdapter;

    /**
     * Filled once by readTicket. seller is set only on the sale path, so it stays null for tickets
     * from history.
     */
    String orderId, date, seller, customer, product, qty, price, message;
    boolean isDonated;
    /**
     * Both lists start empty, so the coupon loops simply add nothing when the result carries no
     * codes or dates.
     */
    ArrayList<String> couponCodes = new ArrayList<>();
    ArrayList<String> drawDates = new ArrayList<>();

    /**
     * The same list instance is handed to the device sheet, so devices added here before the sheet
     * is on screen are already in its list.
     */
    ArrayList<BluetoothDevice> devices = new ArrayList<>();
    BottomDeviceSelectFragment deviceFragment;
    /**
     * Tracks registration so the receiver is registered once and unregistered in onDestroy only
     * when it was registered.
     */
    boolean isReceiverRegistered = false;

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // contains relies on BluetoothDevice equality, which compares addresses, so a device
            // found twice, or already paired and listed, is not added again.
            if (device == null || devices.contains(device)) return;
            // The sheet can only take a device once its list is on screen; before that the
            // shared list is enough.
            if (deviceFragment != null && deviceFragment.getView() != null) {
                deviceFragment.addDevice(device);
            } else {
                devices.add(device);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_ticket_print);
        findViewById(R.id.back_icon).setOnClickListener(view -> finish());
        // Registering a listener makes the progress view clickable, so taps on it are consumed
        // instead of reaching the buttons beneath.
        findViewById(R.id.pb).setOnClickListener(view -> {

        });

        QuickTicketResult result = getIntent().getParcelableExtra("result");
        if (result == null) {
            Toast.makeText(this, "Data not found!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A null adapter is allowed here; pickBluetoothPrinter stops on it before any Bluetooth
        // call.
        mBluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;

        readTicket(result);
        showTicket();

        View bt_print = findViewById(R.id.bt_print);
        // Without a built-in printer the button is hidden, leaving Bluetooth as the only way to
        // print.
        bt_print.setVisibility(SunmiPrintHelper.getInstance().hasPrinter() ? View.VISIBLE : View.GONE);
        bt_print.setOnClickListener(view -> {
            SunmiPrintHelper.getInstance().sendRawData(getTicketBytes());
            Toast.makeText(this, "Sent to printer", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.bt_print_bluetooth).setOnClickListener(view -> {
            // With BluetoothUtil.isBlueToothPrinter set, the bytes go out without choosing a
            // device again.
            if (BluetoothUtil.isBlueToothPrinter) {
                BluetoothUtil.sendData(getTicketBytes());
                Toast.makeText(this, "Sent to printer", Toast.LENGTH_SHORT).show();
            } else {
                pickBluetoothPrinter();
            }
        });
    }

    private void readTicket(QuickTicketResult result) {
        boolean isHistory = getIntent().getBooleanExtra("isHistory", false);
        orderId = result.getTicket_order_id();
        // Without a creation time the ticket shows the current time in the same "yyyy-MM-dd
        // HH:mm:ss" pattern.
        date = result.getCreated_at() != null ? result.getCreated_at()
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Only "Y", in any case, marks the ticket donated; null or any other value does not.
        isDonated = "Y".equalsIgnoreCase(result.getIs_donated());
        message = result.getMessage();
        if (result.getCoupon_code() != null) couponCodes = result.getCoupon_code();
        if (result.getDraw_date() != null) drawDates = result.getDraw_date();

        if (isHistory) {
            // Blank name, phone or email parts are dropped by joinLines, so the customer block has
            // no empty lines.
            customer = joinLines(result.getOrder_first_name() + " " + result.getOrder_last_name(),
                    result.getOrder_users_mobile(), result.getOrder_users_email());
            product = result.getProduct_title();
            qty = result.getProduct_qty();
            price = result.getTotal_price();
        } else {
            ProductData productData = getIntent().getParcelableExtra("productData");
            seller = getIntent().getStringExtra("userName");
            customer = joinLines(getIntent().getStringExtra("name"), getIntent().getStringExtra("phone"),
                    getIntent().getStringExtra("email"));
            // The product title comes from the product extra when present, otherwise from the
            // result.
            product = productData != null ? productData.getTitle() : result.getProduct_title();
            qty = getIntent().getStringExtra("qty");
            // The price extra must be a number string. It is shown with two decimals, so "12.5"
            // becomes "12.50".
            price = String.format(Locale.US, "%.2f", Double.parseDouble(getIntent().getStringExtra("price")));
        }
    }

    /**
     * Trims each part and joins the non-blank ones with newlines. For example, ("First Last",
     * null, "  mail ") gives "First Last\nmail"; with no usable part the result is "".
     */
    private String joinLines(String... lines) {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            if (line == null || line.trim().isEmpty()) continue;
            if (text.length() > 0) text.append("\n");
            text.append(line.trim());
        }
        return text.toString();
    }

    /**
     * One line per coupon: the code and its draw date. A single draw date serves every coupon.
     */
    private String getCouponLine(int i) {
        String line = couponCodes.get(i);
        if (!drawDates.isEmpty()) {
            // Math.min clamps the index to the last draw date. With 3 coupons and 2 dates, coupons
            // 0 and 1 use their own dates and coupon 2 reuses date 1. Dates are shown through
            // getFormattedDate.
            line += "  Draw: " + getFormattedDate(drawDates.get(Math.min(i, drawDates.size() - 1)));
        }
        return line;
    }

    private void showTicket() {
        ((TextView) findViewById(R.id.tv_order_id)).setText("Ticket order #" + orderId);
        ((TextView) findViewById(R.id.tv_date)).setText(date);
        TextView tv_seller = findViewById(R.id.tv_seller);
        // Hidden when there is no seller; the text is still set, so it reads "Sold by: null" only
        // while hidden.
        tv_seller.setVisibility(seller == null || seller.isEmpty() ? View.GONE : View.VISIBLE);
        tv_seller.setText("Sold by: " + seller);
        ((TextView) findViewById(R.id.tv_customer)).setText(customer);
        ((TextView) findViewById(R.id.tv_product)).setText(qty + " x " + product);
        ((TextView) findViewById(R.id.tv_price)).setText(getString(R.string.currency) + " " + price);
        findViewById(R.id.tv_donated).setVisibility(isDonated ? View.VISIBLE : View.GONE);

        // Coupon rows are built by the same getCouponLine as the printout, so screen and paper
        // match.
        ArrayList<String> lines = new ArrayList<>();
        for (int i = 0; i < couponCodes.size(); i++) {
            lines.add(getCouponLine(i));
        }
        ((TextView) findViewById(R.id.tv_coupon_codes)).setText(String.join("\n", lines));
        TextView tv_message = findViewById(R.id.tv_message);
        tv_message.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        tv_message.setText(message);
    }

    /**
     * The ticket as ESC/POS bytes for a 58 mm roll.
     */
    private byte[] getTicketBytes() {
        // ESCUtil.init comes first to reset the printer before any formatting is applied, then
        // centres the header.
        byte[] cmd = BytesUtil.byteMerger(ESCUtil.init(), ESCUtil.align(ESCUtil.ALIGN_CENTER));
        // The app label is printed at double width and height, then the size returns to normal for
        // the rest.
        cmd = BytesUtil.byteMerger(cmd, ESCUtil.textSize(2, 2));
        cmd = BytesUtil.byteMerger(cmd, BytesUtil.text(getApplicationInfo().loadLabel(getPackageManager()) + "\n"));
        cmd = BytesUtil.byteMerger(cmd, ESCUtil.textSize(1, 1));
        cmd = BytesUtil.byteMerger(cmd, BytesUtil.text("QUICK TICKET\nOrder #" + orderId + "\n" + date + "\n"));
        cmd = BytesUtil.byteMerger(cmd, BytesUtil.plain());
        cmd = BytesUtil.byteMerger(cmd, BytesUtil.divider());
        cmd = BytesUtil.byteMerger(cmd, BytesUtil.text(customer + "\n"));
        if (seller != null && !seller.isEmpty()) {
            cmd = BytesUtil.byteMerger(cmd, BytesUtil.text("Sold by: " + seller + "\n"));
        }
        cmd = BytesUtil.byteMerger(cmd, BytesUtil.divider());
        cmd = BytesUtil.byteMerger(cmd, BytesUtil.text(product + "\n"));
        // Bold is switched on only around the quantity and price row.
        cmd = BytesUtil.byteMerger(cmd, ESCUtil.bold(true));
        cmd = BytesUtil.byteMerger(cmd, BytesUtil.row("Qty " + qty, getString(R.string.currency) + " " + price));
        cmd = BytesUtil.byteMerger(cmd, ESCUtil.bold(false));
        if (isDonated) {
            cmd = BytesUtil.byteMerger(cmd, BytesUtil.text("Donated\n"));
        }
        cmd = BytesUtil.byteMerger(cmd, BytesUtil.divider());
        // Centring is set again before the coupon block, after the plain setting applied earlier.
        cmd = BytesUtil.byteMerger(cmd, ESCUtil.align(ESCUtil.ALIGN_CENTER));
        cmd = BytesUtil.byteMerger(cmd, BytesUtil.text("COUPON CODES\n"));
        // Each coupon gets its own printed line, with the same text as on screen.
        for (int i = 0; i < couponCodes.size(); i++) {
            cmd = BytesUtil.byteMerger(cmd, BytesUtil.text(getCouponLine(i) + "\n"));
        }
        if (message != null && !message.isEmpty()) {
            cmd = BytesUtil.byteMerger(cmd, BytesUtil.divider());
            cmd = BytesUtil.byteMerger(cmd, BytesUtil.text(message + "\n"));
        }
        cmd = BytesUtil.byteMerger(cmd, BytesUtil.plain());
        // The ticket ends with four fed lines after the last text.
        return BytesUtil.byteMerger(cmd, ESCUtil.feedLines(4));
    }

    private String[] getBluetoothPermissions() {
        // From Android 12 Bluetooth scanning and connecting need their own runtime permissions;
        // earlier versions need fine location for discovery results.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * Lists the paired printers in the device sheet and searches for more while it is open.
     */
    private void pickBluetoothPrinter() {
        // Checks run in a fixed order: adapter present, permissions granted, Bluetooth on. Each
        // failing step returns, so the user taps again after fixing it, or the permission callback
        // reruns this method.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available on this device", Toast.LENGTH_SHORT).show();
            return;
        }
        for (String permission : getBluetoothPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole set is requested at once even if only one permission is missing.
                ActivityCompat.requestPermissions(this, getBluetoothPermissions(), REQUEST_BLUETOOTH);
                return;
            }
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Toast.makeText(this, "Turn on Bluetooth to find the printer", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return;
        }
        // The list is cleared and refilled with paired devices on each opening, so discovery only
        // adds devices that are not yet paired.
        devices.clear();
        devices.addAll(mBluetoothAdapter.getBondedDevices());
        deviceFragment = new BottomDeviceSelectFragment(this, this, devices);
        deviceFragment.show(getSupportFragmentManager(), "devices");

        // Registration happens here, after the null check on the adapter, so a registered receiver
        // always means a non-null adapter for onDestroy.
        if (!isReceiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            // From API 33 the overload that takes an export flag is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(discoveryReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(discoveryReceiver, filter);
            }
            isReceiverRegistered = true;
        }
        // Found devices arrive through discoveryReceiver, not from this call.
        mBluetoothAdapter.startDiscovery();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_BLUETOOTH) return;
        // A single denied permission stops the flow with a message. When all are granted,
        // pickBluetoothPrinter runs again and now passes the permission check.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Bluetooth permission is needed to print", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        pickBluetoothPrinter();
    }

    /**
     * Called by the device sheet with the printer picked; prints the ticket once connected.
     */
    public void connectToDevice(BluetoothDevice device) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        // The callback hides the spinner in both outcomes and sends the ticket bytes only after a
        // successful connection.
        BluetoothUtil.connect(device, connected -> {
            findViewById(R.id.pb).setVisibility(View.GONE);
            if (connected) {
                BluetoothUtil.sendData(getTicketBytes());
                Toast.makeText(this, "Sent to printer", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Could not connect to the printer", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Discovery is cancelled only on this path; the adapter is non-null here because
        // registration happens after its null check.
        if (isReceiverRegistered) {
            unregisterReceiver(discoveryReceiver);
            mBluetoothAdapter.cancelDiscovery();
        }
        super.onDestroy();
    }

    /**
     * "yyyy-MM-dd" (anything after the date is ignored) as "MMM dd, yyyy". Text that does not
     * start with such a date is returned as given.
     */
    public static String getFormattedDate(String date) {
        // Only the leading "yyyy-MM-dd" is parsed, so a trailing time is ignored. Any exception,
        // including one from null input, returns the input unchanged.
        try {
            return new SimpleDateFormat("MMM dd, yyyy", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }
}
