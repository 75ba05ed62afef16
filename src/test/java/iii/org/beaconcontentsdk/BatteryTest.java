/*
 * Calls getBeaconPower under Robolectric's Bluetooth shadows. Each test checks both the
 * BatteryStatus that comes back and the power the local content server stored for the target.
 * OnyxBeacon reads are finished by the test through the GATT shadow. Nameless beacons are finished
 * through scan callbacks that the test fires itself. Each test starts a fresh server, so stored
 * powers never carry over from one test to the next.
 */
package iii.org.beaconcontentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import iii.org.json.get_beacons_withkey.Beacon_withkey;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import stubs.ContentServer;

//getBeaconPower: every maker, Onyx over GATT, unknown beacons through the Linc scan
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final BluetoothManager manager = context.getSystemService(BluetoothManager.class);
	private final ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
	private ContentServer server;

	@Before
	public void setUp() throws IOException {
		server = new ContentServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds a new BeaconContent for every call, so only static state carries over between calls.
	 */
	private BatteryStatus power(String target, BluetoothDevice beacon, byte[] record) throws Exception {
		return new BeaconContent(BeaconContentTest.SERVER).getBeaconPower(context, target, manager, beacon, record);
	}

	/**
	 * Checks one reading three ways: the maker, the power in the returned status, and the power
	 * the server now holds for the target.
	 */
	private void assertPushed(String name, String target, byte[] record, String maker, int battery) throws Exception {
		BatteryStatus status = power(target, Beacons.device(name), record);
		assertEquals(maker, status.currentManufacturer);
		assertEquals(battery, status.batterypower, 0);
		assertEquals(battery, server.power(target).intValue());
	}

	@Test
	public void eachMakerGivesItsMakerAndPower() throws Exception {
		// For these named devices, the power comes from record byte 43 for WBeacon and from byte
		// 32 for +Beacon.
		assertPushed("WBeacon", "2518-155", Beacons.record(43, 61), "WBeacon", 61);
		assertPushed("+Beacon", "2518-155", Beacons.record(32, 62), "+Beacon", 62);

		// Setting byte 28 to 30 makes the record read 2518-30, which matches the target. Bytes 9
		// to 24 get a fixed pattern, and the expected result is maker thg with power 96.
		byte[] usBeacon = Beacons.record(28, 30);
		for (int i = 0; i < 16; i++)
			usBeacon[9 + i] = (byte) (i * 0x11);
		assertPushed(null, "2518-30", usBeacon, "thg", 96);

		// A 12-byte field spelling HERE_Beacon goes in from index 30, and byte 47 holds 63, the
		// power expected for maker odb.
		byte[] osBeacon = Beacons.record(47, 63);
		System.arraycopy(new byte[] {0x0c, 0x09, 'H', 'E', 'R', 'E', '_', 'B', 'e', 'a', 'c', 'o', 'n'}, 0, osBeacon, 30, 13);
		assertPushed(null, "2518-155", osBeacon, "odb", 63);

		// Bytes 25 to 28 become FF FF 00 80, giving the id 65535-80 that the target names.
		assertPushed(null, "65535-80", Beacons.record(25, 0xFF, 26, 0xFF, 27, 0, 28, 80), "rue", 80);
		assertPushed(null, "2518-155", Beacons.record(32, 0x71, 33, 0x54, 35, 64), "edd", 64);

		// The record reads 2518-155 but the target is 2518-30. The test expects maker none and no
		// push, so the server still holds 96 from the thg step.
		BatteryStatus other = power("2518-30", Beacons.device("+Beacon"), Beacons.record(32, 20));
		assertEquals("none", other.currentManufacturer);
		assertEquals(96, server.power("2518-30").intValue());
	}

	@Test
	public void onyxBatteryIsReadOverGattAndPushed() throws Exception {
		BluetoothDevice onyx = Beacons.device("OnyxBeacon");
		power("2518-155", onyx, Beacons.record());
		BluetoothGatt gatt = shadowOf(onyx).getBluetoothGatts().get(0);
		// This is fetched before the connection completes, and the last assert expects this same
		// object in the static BeaconContent.Beacon_withkey.
		Beacon_withkey keys = new BeaconContent(BeaconContentTest.SERVER).keyForBeaconList("app-key-parking");

		BluetoothGattService service = new BluetoothGattService(BeaconContent.ONYX_BEACON_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic battery = new BluetoothGattCharacteristic(BeaconContent.BATTERY_CHARACTERISTIC,
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		// 375 is written as an unsigned 16-bit value at offset 0, and the server must end up
		// holding 75.
		battery.setValue(375, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
		service.addCharacteristic(battery);
		shadowOf(gatt).addDiscoverableService(service);
		// Only after this connection report does the test expect the push and the closed GATT.
		shadowOf(onyx).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

		assertEquals(75, server.power("2518-155").intValue());
		assertTrue(shadowOf(gatt).isClosed());
		assertSame(keys, BeaconContent.Beacon_withkey);
	}

	@Test
	public void unknownBeaconIsReadThroughTheLincScan() throws Exception {
		BluetoothDevice beacon = Beacons.device(null);
		// For a nameless device the server gets 50 at once, and the status that comes back is
		// rewritten later from the scan.
		BatteryStatus status = power("2518-155", beacon, Beacons.record());
		assertEquals(50, server.power("2518-155").intValue());

		BluetoothAdapter.LeScanCallback lincScan = adapter.getSingleLeScanCallback();
		// An advertisement from another address must leave the scan running.
		lincScan.onLeScan(ShadowBluetoothDevice.newInstance("C4:BE:84:0A:25:19"), -60, Beacons.lincRecord(12));
		assertEquals(1, adapter.getLeScanCallbacks().size());
		// The same device reporting battery 77 rewrites the status already returned, pushes 77 and
		// ends the scan.
		lincScan.onLeScan(beacon, -60, Beacons.lincRecord(77));
		assertEquals("edd", status.currentManufacturer);
		assertEquals(77, status.batterypower, 0);
		assertEquals(77, server.power("2518-155").intValue());
		assertTrue(adapter.getLeScanCallbacks().isEmpty());
	}

	@Test
	public void lincScanStopsAfterTenSecondsAndKnownBeaconsArePushedAgain() throws Exception {
		power("2518-155", Beacons.device(null), Beacons.record());
		// After 9 seconds the scan is still on; the tenth second removes it.
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertEquals(1, adapter.getLeScanCallbacks().size());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(adapter.getLeScanCallbacks().isEmpty());

		power("2518-155", Beacons.device("+Beacon"), Beacons.record(32, 66));
		assertEquals(66, server.power("2518-155").intValue());
	}
}
