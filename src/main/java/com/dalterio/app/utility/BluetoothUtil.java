package com.dalterio.app.utility;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A Bluetooth ESC/POS printer over a serial-port (SPP) RFCOMM socket. Connecting and sending run
 * in order on one background thread, so the UI never waits on the socket.
 */
public class BluetoothUtil {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * True while a Bluetooth printer is connected; printing then goes to it instead of the
     * built-in printer.
     */
    public static boolean isBlueToothPrinter = false;

    private static BluetoothSocket socket;
    private static OutputStream outputStream;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "bluetooth-printer");
        t.setDaemon(true);
        return t;
    });

    public interface ConnectCallback {
        void onResult(boolean connected);
    }

    /**
     * Drops any earlier connection and opens one to the device. The callback runs on the main
     * thread.
     */
    public static void connect(BluetoothDevice device, ConnectCallback callback) {
        worker.execute(() -> {
            close();
            boolean connected;
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                outputStream = socket.getOutputStream();
                connected = true;
            } catch (IOException | SecurityException e) {
                Log.e("BluetoothUtil", "Connect failed: " + e.getMessage());
                close();
                connected = false;
            }
            isBlueToothPrinter = connected;
            boolean result = connected;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        });
    }

    /**
     * Queues the bytes for the connected printer. A failed write drops the connection, so the
     * next print asks for a printer again.
     */
    public static void sendData(byte[] bytes) {
        worker.execute(() -> {
            if (outputStream == null) {
                Log.e("BluetoothUtil", "No printer connected, nothing sent");
                return;
            }
            try {
                outputStream.write(bytes);
                outputStream.flush();
            } catch (IOException e) {
                Log.e("BluetoothUtil", "Send failed: " + e.getMessage());
                close();
                isBlueToothPrinter = false;
            }
        });
    }

    private static void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
        outputStream = null;
    }
}
