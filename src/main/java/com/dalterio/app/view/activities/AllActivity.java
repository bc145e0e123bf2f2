/*
 * Printer test screen that builds raw printer command bytes with ESCUtil and BytesUtil and sends
 * them to a printer. onPrint and onClick end the same way: if BluetoothUtil.isBlueToothPrinter is
 * set the bytes go to BluetoothUtil.sendData, otherwise to the shared print helper's sendRawData.
 * onPrint joins bitmap, text and character samples into one array, while onClick sends a single
 * prebuilt sample chosen by the tapped button.
 */
package com.dalterio.app.view.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.dalterio.app.R;
import com.dalterio.app.utility.BluetoothUtil;
import com.dalterio.app.utility.BytesUtil;
import com.dalterio.app.utility.ESCUtil;
import com.dalterio.app.utility.SunmiPrintHelper;

import java.io.UnsupportedEncodingException;

public class AllActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all);
        setMyTitle(R.string.all_title);
        setBack();
        findViewById(R.id.multi_one).setOnClickListener(this);
        findViewById(R.id.multi_two).setOnClickListener(this);
        findViewById(R.id.multi_three).setOnClickListener(this);
        findViewById(R.id.multi_four).setOnClickListener(this);
        findViewById(R.id.multi_five).setOnClickListener(this);
        findViewById(R.id.multi_six).setOnClickListener(this);
    }

    /**
     * Builds one command array by appending each part with BytesUtil.byteMerger, starting from
     * BytesUtil.customData(), so the whole test goes out in a single send.
     */
    public void onPrint(View view) {
        byte[] cmd = BytesUtil.customData();
        Bitmap mBitmap;
        // The logo is decoded once and reused for every bitmap mode below.
        mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dealz_logo_512);
        // print the logo in each printBitmap mode
        cmd = BytesUtil.byteMerger(cmd, ESCUtil.printBitmap(mBitmap, 0));
        cmd = BytesUtil.byteMerger(cmd, ESCUtil.printBitmap(mBitmap, 1));
        cmd = BytesUtil.byteMerger(cmd, ESCUtil.printBitmap(mBitmap, 2));
        cmd = BytesUtil.byteMerger(cmd, ESCUtil.printBitmap(mBitmap, 3));
        // print the logo in each selectBitmap mode
        cmd = BytesUtil.byteMerger(cmd, ESCUtil.selectBitmap(mBitmap, 0));
        cmd = BytesUtil.byteMerger(cmd, ESCUtil.selectBitmap(mBitmap, 1));
        cmd = BytesUtil.byteMerger(cmd, ESCUtil.selectBitmap(mBitmap, 32));
        cmd = BytesUtil.byteMerger(cmd, ESCUtil.selectBitmap(mBitmap, 33));

        // print text
        cmd = BytesUtil.byteMerger(cmd, BytesUtil.wordData());
        // print the printable ASCII characters followed by a line feed
        byte[] ascii = new byte[96];
        // Fills bytes 0x20 through 0x7E, the 95 printable ASCII codes, and leaves index 95 for the
        // line feed.
        for (int i = 0; i < 95; i++) {
            ascii[i] = (byte) (0x20 + i);
        }
        ascii[95] = ESCUtil.LF;
        cmd = BytesUtil.byteMerger(cmd, ascii);
        // print box-drawing characters
        char[] chars = new char[116];
        // Builds 116 consecutive characters from U+2500 to U+2573 in the Unicode box-drawing
        // block, which are then encoded as GB18030 bytes.
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (0x2500 + i);
        }
        String charStr = new String(chars);
        try {
            cmd = BytesUtil.byteMerger(cmd, charStr.getBytes("gb18030"));
            cmd = BytesUtil.byteMerger(cmd, new byte[]{ESCUtil.LF});
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (BluetoothUtil.isBlueToothPrinter) {
            BluetoothUtil.sendData(cmd);
        } else {
            SunmiPrintHelper.getInstance().sendRawData(cmd);
        }
    }

    /**
     * Each button maps to one prebuilt sample from BytesUtil. The last two instead send a black
     * block from BytesUtil.initBlackBlock, converted into bitmap commands.
     */
    @Override
    public void onClick(View v) {
        byte[] cmd = null;
        switch (v.getId()) {
            case R.id.multi_one:
                cmd = BytesUtil.getBaiduTestBytes();
                break;
            case R.id.multi_two:
                cmd = BytesUtil.getMeituanBill();
                break;
            case R.id.multi_three:
                cmd = BytesUtil.getErlmoData();
                break;
            case R.id.multi_four:
                cmd = BytesUtil.getKoubeiData();
                break;
            case R.id.multi_five:
                cmd = ESCUtil.printBitmap(BytesUtil.initBlackBlock(384));
                break;
            case R.id.multi_six:
                cmd = ESCUtil.printBitmap(BytesUtil.initBlackBlock(800, 384));
                break;
        }
        // Uses the same printer routing as onPrint.
        if (BluetoothUtil.isBlueToothPrinter) {
            BluetoothUtil.sendData(cmd);
        } else {
            SunmiPrintHelper.getInstance().sendRawData(cmd);
        }
    }
}
