// Stand-in for the Bluetooth printer SDK's Device: a printer found by a scan.
package com.smartdevicesdk.printer;

public class Device {
    public String deviceName;
    public String deviceAddress;

    public Device(String deviceName, String deviceAddress) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
    }
}
