/*
 * Drives LincBeaconManager's scan with advertisements built by Beacons.lincRecord. Only those with
 * the expected leading bytes may reach the callback. Each one that does is decoded into address,
 * UUID, major, minor and battery level.
 */
package www.linctronix.com.lincbeaconlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import iii.org.beaconcontentsdk.Beacons;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class LincBeaconManagerTest {

	@Test
	public void scanReportsLincAdvertisementsOnly() {
		ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
		LincBeaconManager manager = new LincBeaconManager(BluetoothAdapter.getDefaultAdapter());
		List<LincBeaconDevice> found = new ArrayList<>();
		manager.startScanLinBeacon(new LincBeaconCallback() {
			@Override
			public void onDiscoveryBeacon(LincBeaconDevice lincBeacon) {
				found.add(lincBeacon);
			}
		});
		BluetoothAdapter.LeScanCallback scan = adapter.getSingleLeScanCallback();

		byte[] unsigned = Beacons.lincRecord(88);
		// Changing byte 2, the leading 'q' of the manufacturer data, must make the manager ignore
		// the advertisement.
		unsigned[2] = 'x';
		scan.onLeScan(Beacons.device(null), -60, unsigned);
		assertTrue(found.isEmpty());

		// The unchanged record is reported once, carrying the device's address and the values
		// lincRecord placed in it.
		scan.onLeScan(Beacons.device(null), -60, Beacons.lincRecord(88));
		LincBeaconDevice beacon = found.get(0);
		assertEquals(Beacons.MAC, beacon.getAddress());
		assertEquals(UUID.fromString("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"), beacon.getUuid());
		assertEquals(2518, beacon.getMajor());
		assertEquals(155, beacon.getMinor());
		assertEquals(88, beacon.getBatteryLevel());

		// Stopping removes the callback from the adapter.
		manager.stopScanLinBeacon();
		assertTrue(adapter.getLeScanCallbacks().isEmpty());
	}
}
