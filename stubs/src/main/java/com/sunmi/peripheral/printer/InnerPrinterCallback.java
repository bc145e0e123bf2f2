// Stand-in for the Sunmi printer SDK's service connection callback (Sunmi printer SDK, not served by any registry).
package com.sunmi.peripheral.printer;

/**
 * Told when the printer service is bound.
 */
public interface InnerPrinterCallback {
    void onConnected(SunmiPrinterService service);
}
