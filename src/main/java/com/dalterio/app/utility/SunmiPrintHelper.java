package com.dalterio.app.utility;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

/**
 * The built-in printer of a Sunmi POS. The service is bound once, from BaseApp. On a device
 * without it nothing is bound, and printing is skipped with a log line.
 */
public class SunmiPrintHelper {

    private static final SunmiPrintHelper helper = new SunmiPrintHelper();
    private SunmiPrinterService printerService;

    private SunmiPrintHelper() {
    }

    public static SunmiPrintHelper getInstance() {
        return helper;
    }

    public void initSunmiPrinterService(Context context) {
        try {
            InnerPrinterManager.getInstance().bindService(context, service -> printerService = service);
        } catch (Exception e) {
            Log.e("SunmiPrintHelper", "No printer service: " + e.getMessage());
        }
    }

    public boolean hasPrinter() {
        return printerService != null;
    }

    /**
     * The serial number of the POS, which LoginActivity sends as its device id. "" when there is
     * no printer service.
     */
    public String getDeviceModel() {
        if (printerService == null) return "";
        try {
            return printerService.getPrinterSerialNo();
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void sendRawData(byte[] data) {
        if (printerService == null) {
            Log.e("SunmiPrintHelper", "No printer service, nothing printed");
            return;
        }
        try {
            printerService.sendRAWData(data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
