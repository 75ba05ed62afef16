package iii.org.beaconcontentsdk;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;

import org.robolectric.shadows.ShadowBluetoothDevice;

//測試用的 Beacon：裝置與 scan record
public final class Beacons {
	public static final String MAC = "C4:BE:84:0A:25:18";

	//Scan record of beacon 2518-155 (bytes 25-28), with the given index, value pairs set
	public static byte[] record(int... indexValue) {
		byte[] r = new byte[62];
		r[25] = 0x09;
		r[26] = (byte) 0xD6;
		r[28] = (byte) 0x9B;
		for (int i = 0; i < indexValue.length; i += 2)
			r[indexValue[i]] = (byte) indexValue[i + 1];
		return r;
	}

	//Linc advertisement: manufacturer data 'q','T',144, battery, major 2518, minor 155, proximity UUID
	public static byte[] lincRecord(int battery) {
		byte[] r = new byte[62];
		byte[] data = {'q', 'T', (byte) 144, 0, (byte) battery, 0x09, (byte) 0xD6, 0x00, (byte) 0x9B,
				(byte) 0xE2, (byte) 0xC5, 0x6D, (byte) 0xB5, (byte) 0xDF, (byte) 0xFB, 0x48, (byte) 0xD2,
				(byte) 0xB0, 0x60, (byte) 0xD0, (byte) 0xF5, (byte) 0xA7, 0x10, (byte) 0x96, (byte) 0xE0, 0x0A, 0x25, 0x18};
		r[0] = 29;
		r[1] = (byte) 0xFF;
		System.arraycopy(data, 0, r, 2, data.length);
		return r;
	}

	public static BluetoothDevice device(String name) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(MAC);
		shadowOf(device).setName(name);
		return device;
	}
}
