// Stand-in for the Sunmi printer service and its built-in printer (Sunmi printer SDK, not served by any registry): raw bytes sent to it are appended to files/sunmi-printer.bin.
package com.sunmi.peripheral.printer;

import android.content.Context;
import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The built-in printer. It prints by appending each raw ESC/POS buffer, as sent, to
 * sunmi-printer.bin in the app's files folder, so a run can read back what was printed.
 */
public class SunmiPrinterService {

    public static final String OUTPUT_FILE = "sunmi-printer.bin";
    private static final String SERIAL_NO = "STANDIN-PRINTER-01";

    private final Context context;

    SunmiPrinterService(Context context) {
        this.context = context;
    }

    public String getPrinterSerialNo() throws RemoteException {
        return SERIAL_NO;
    }

    public void sendRAWData(byte[] data) throws RemoteException {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), OUTPUT_FILE), true)) {
            out.write(data);
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }
}
