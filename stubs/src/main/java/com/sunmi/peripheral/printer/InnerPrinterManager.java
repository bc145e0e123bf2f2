// Stand-in for the Sunmi printer service binding (Sunmi printer SDK, not served by any registry): binds at once to the stand-in built-in printer.
package com.sunmi.peripheral.printer;

import android.content.Context;

/**
 * Binds an app to the built-in printer service. Here the service is always there: it is the
 * stand-in device, which keeps what it is sent in the app's files folder.
 */
public class InnerPrinterManager {

    private static final InnerPrinterManager instance = new InnerPrinterManager();

    public static InnerPrinterManager getInstance() {
        return instance;
    }

    /**
     * Reports the service to the callback before returning.
     */
    public void bindService(Context context, InnerPrinterCallback callback) {
        callback.onConnected(new SunmiPrinterService(context.getApplicationContext()));
    }
}
