// Stand-in for the Bluetooth receipt printer SDK's PrintService (a device, not had here): holds
// the one printer object and the SDK's shared settings.
package com.smartdevicesdk.printer;

import android.content.Context;
import android.os.Handler;

public class PrintService {
    public static boolean isFUll = false;
    public static int imageWidth = 48;
    public static String print_Language = "";
    private static BluetoothPrinter printer;

    public static BluetoothPrinter pl() {
        return printer;
    }

    public static void PrinterInit(int type, Context context, Handler stateHandler, Handler deviceHandler) {
        printer = new BluetoothPrinter(stateHandler, deviceHandler);
    }
}
