/*
 * Runs a BLE scan while the activity is in the foreground and watches for one beacon identified by
 * its major-minor pair. Each scan record is decoded at fixed offsets into a "major-minor" string.
 * On a match, the activity asks BeaconContent.getBeaconPower for the battery status, passing the
 * BluetoothManager stored in onCreate, and logs the manufacturer and level. Scanning starts in
 * onResume, stops in onPause and onDestroy, and also stops after two successful lookups or the
 * first exception.
 */
package iii.org.beaconcontentsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Bundle;
import android.util.Log;

public class MainActivity extends Activity {
	static String TAG = "BeaconContent";
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
	private BluetoothLeScanner bluetoothLeScanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
	}

	private BluetoothManager mBluetoothManager;

	@Override
	protected void onResume() {
		super.onResume();

		bluetoothAdapter.startLeScan(callback);
	}

	/**
	 * Counts successful lookups and is never reset, so when a later resume restarts the scan, the
	 * first callback reaches the check below and stops it again.
	 */
	int search_count = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bluetoothAdapter.stopLeScan(callback);
	}

	@Override
	protected void onPause() {
		super.onPause();
		bluetoothAdapter.stopLeScan(callback);
	}

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {

		public void onLeScan(BluetoothDevice btDevice, int rssi,
				byte[] scanRecord) {
			// Records shorter than 29 bytes are ignored, since index 28 holds the low minor byte.
			if (scanRecord == null || scanRecord.length < 29) {
				return;
			}
			// Major and minor are read big-endian from bytes 25-28 of the scan record
			int major_i = (((scanRecord[25] & 0xFF) * 256)+ ((scanRecord[26] & 0xFF)) );
			// Example: bytes 0x01 and 0x02 give 1*256+2 = 258.
			int minor_i = (((scanRecord[27] & 0xFF) * 256)+ ((scanRecord[28] & 0xFF)) );
			
			
			// Trans int to string
			String Major = String.valueOf(major_i);
			String Minor = String.valueOf(minor_i);
			String BeaconID = Major + "-" + Minor;
			String targetBeacon = "2518-155";
			
			try {
				if ( BeaconID.equals(targetBeacon) && search_count != 2) {
					Log.i(TAG,"=="+search_count+"== :" +scanRecord.toString());
					BeaconContent BC = new BeaconContent("");
					String server = BeaconContent.api_server;
					Log.e(TAG,"Server:"+server);
					BatteryStatus b = BC.getBeaconPower(MainActivity.this,targetBeacon, mBluetoothManager, btDevice,scanRecord);
					Log.e(TAG,"製造商:"+b.currentManufacturer);
					Log.e(TAG,"電量:"+b.batterypower);
					search_count ++;
				}
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				bluetoothAdapter.stopLeScan(callback);
			}
			if ( search_count >= 2) {
				bluetoothAdapter.stopLeScan(callback);
			} 
				
		}
	};

}
