/*
 * Wraps one advertisement that LincBeaconManager decoded. Its scan callback builds an instance
 * from the proximity UUID, major, minor and battery byte it parsed, then hands it to
 * LincBeaconCallback.onDiscoveryBeacon. The device address is copied from the BluetoothDevice once
 * in the constructor, so getAddress does not query the device again.
 */
package www.linctronix.com.lincbeaconlib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

/**
 * Holds the values parsed from one beacon advertisement; its getters only read them after
 * construction.
 */
public class LincBeaconDevice {
    // LincBeacon private GATT UUIDs
    public final static String BEACON_UUID_UUID = "ABCBE138-A00C-6B8E-7D44-4B63A80170C3";
    public final static String BEACON_MAJOR_UUID = "26B8A2DC-544D-008E-C343-5D8FAC910C6E";
    public final static String BEACON_MINOR_UUID = "0ACEA172-2A76-69A7-4E49-302ED371F6A8";
    public final static String BEACON_MEASURED_POWER_UUID = "E205929F-E016-ECBC-024B-62F0658FDACD";
    public final static String BEACON_ADV_INTERVAL_UUID = "EB1A067C-1F2C-4F9A-99E2-17D003C07E34";

    private final BluetoothDevice mLincBeacon;
    private final String mLincBeaconAddress;
    private UUID mProximityUUID;
    /**
     * Major and minor arrive as two-byte big-endian values, so they range from 0 to 65535.
     */
    private int mMajor;
    private int mMinor;
    private int mBatteryLevel;

    private BluetoothGatt mBluetoothGatt = null;
    private Context mContext = null;
    private boolean mIsStart = false;
    private int mRetryCount = 0;
    private boolean mStopToLoad = false;
    private HashMap<String, String> mBeaconCharAttr = null;

    public LincBeaconDevice(BluetoothDevice lincBeacon, UUID id, int major, int minor, int bat) {
        mLincBeacon = lincBeacon;
        // A null lincBeacon throws a NullPointerException here.
        mLincBeaconAddress = lincBeacon.getAddress();
        mProximityUUID = id;
        mMajor = major;
        mMinor = minor;
        // The manager passes the raw unsigned battery byte, so this ranges from 0 to 255.
        mBatteryLevel = bat;
    }

    public String getAddress() {
        return mLincBeaconAddress;
    }

    public UUID getUuid() {
        return mProximityUUID;
    }

    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

}
