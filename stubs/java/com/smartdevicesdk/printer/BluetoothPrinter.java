// Stand-in for the Bluetooth printer SDK's printer object (a device, not had here): a scan finds
// one printer, connecting to it reaches state 3, and each printed text is kept in printed, where
// a run can read it.
package com.smartdevicesdk.printer;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class BluetoothPrinter {
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_SCANNING = 7;
    private static final int STATE_SCAN_DONE = 8;
    private static final Device PRINTER = new Device("Impresora BT", "00:11:22:33:44:55");

    public final StringBuilder printed = new StringBuilder();
    private final Handler stateHandler;
    private final Handler deviceHandler;
    private final List<Device> devices = new ArrayList<>();
    private boolean open;
    private int state = STATE_NONE;

    BluetoothPrinter(Handler stateHandler, Handler deviceHandler) {
        this.stateHandler = stateHandler;
        this.deviceHandler = deviceHandler;
    }

    public void open(Context context) {
        open = true;
    }

    public boolean IsOpen() {
        return open;
    }

    public void scan() {
        state = STATE_SCANNING;
        devices.clear();
        devices.add(PRINTER);
        if (deviceHandler != null) deviceHandler.obtainMessage(1, PRINTER).sendToTarget();
        state = STATE_SCAN_DONE;
    }

    public void stopScan() {
        if (state == STATE_SCANNING) state = STATE_SCAN_DONE;
    }

    public List<Device> getDeviceList() {
        return devices;
    }

    public void connect(String address) {
        if (!PRINTER.deviceAddress.equals(address)) return;
        state = STATE_CONNECTED;
        if (stateHandler != null) stateHandler.obtainMessage(1, STATE_CONNECTED, -1).sendToTarget();
    }

    public int getState() {
        return state;
    }

    public void write(byte[] command) {
    }

    public void printUnicode(String text) {
        printed.append(text);
    }
}
