/*
 * Scans for BLE advertisements and reports those that carry a fixed manufacturer-data signature.
 * startScanLinBeacon stores the callback and starts a legacy LE scan. Each scan record is walked
 * as length-type structures until a manufacturer-specific one with the signature is found. Its
 * battery, major, minor and proximity UUID are then decoded into a LincBeaconDevice and passed to
 * the stored callback. stopScanLinBeacon stops the scan using the same listener instance.
 */
package www.linctronix.com.lincbeaconlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.util.Log;

import java.util.UUID;

/**
 * This class provides methods to scan for LincBeacon advertisements.
 */

public class LincBeaconManager {

    private static String TAG = "LincBeaconLib";

    public static long COMPANY_UUID = 0x0301;
    public static long MAJOR_ID = 0x0303;
    public static long MINOR_ID = 0x0305;
    public static long MEASURED_POWER = 0x0307;
    public static long ADVERTISING_INTERVAL = 0x030D;
    public static int DEVICE_BATTERY_LEVEL = 0x04;

    private LincBeaconCallback mCallback = null;
    private BluetoothManager mBluetoothManager = null;
    private BluetoothAdapter mBluetoothAdapter = null;


    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // parse scanning data
            int i = 0;
            // Stopping one short of the end keeps the type read at i + 1 in range. Each length
            // byte counts the type and payload, so the next structure starts at i + length + 1,
            // and a zero length still advances by one.
            while (i < scanRecord.length - 1) {
                int b_length = scanRecord[i] & 0xFF;
                int b_type = scanRecord[i + 1] & 0xFF;
                // The bound on i + 30 keeps the 28-byte copy inside the record even when a
                // structure claims more bytes than remain.
                if (b_type == 0xFF && b_length >= 28 && i + 2 + 28 <= scanRecord.length) {  // Manufacturer specific data
                    byte[] data = new byte[28];
                    System.arraycopy(scanRecord, i + 2, data, 0, 28);
                    if (data[0] == (byte) 'q' && data[1] == (byte) 'T' && (data[2] & 0xFF) == 144) {
                        int batteryLevel = data[4] & 0xFF;
                        // Example: data[5] = 0x01 and data[6] = 0x02 give (1 << 8) | 2 = 258.
                        int major = ((data[5] & 0xFF) << 8) | (data[6] & 0xFF);
                        int minor = ((data[7] & 0xFF) << 8) | (data[8] & 0xFF);
                        // Formatter prints negative bytes as their unsigned value, so each %02X
                        // yields exactly two hex digits and the 8-4-4-4-12 pattern parses as a
                        // UUID.
                        String uuid_str = String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X",
                                data[9], data[10], data[11], data[12], data[13], data[14], data[15], data[16],
                                data[17], data[18], data[19], data[20], data[21], data[22], data[23], data[24]);
                        UUID uuid = UUID.fromString(uuid_str);
                        String address_str = String.format("%02X:%02X:%02X", data[25], data[26], data[27]);
                        LincBeaconDevice lincBeaconDevice = new LincBeaconDevice(device, uuid, major, minor, batteryLevel);
                        if (mCallback != null) {
                            mCallback.onDiscoveryBeacon(lincBeaconDevice);
                        }
                        System.out.println("Got beacon");
                        // Only the first matching structure in a record is reported.
                        return;
                    }
                }
                i += b_length + 1;
            }
        }
    };

    /**
     * This is a public constructor for the class.
     *
     * @param adapter Bluetooth adapter used for scanning
     */
    public LincBeaconManager(BluetoothAdapter adapter) {
        mBluetoothAdapter = adapter;

        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Log.d(TAG, "get BluetoothManager fail");
        }
    }

    /**
     * Start general scan.
     * Discovered beacons are delivered to the given callback.
     *
     * @param dataCallback callback receiving discovered beacons
     */
    public void startScanLinBeacon(LincBeaconCallback dataCallback) {
        // The callback is stored even when the adapter is null, though no scan then runs.
        mCallback = dataCallback;
        if (mBluetoothAdapter == null) return;
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    public void stopScanLinBeacon() {
        if (mBluetoothAdapter == null) return;
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }
}
