/*
 * Starts MainActivity under Robolectric and feeds its scan callback by hand. It reads the
 * activity's log lines through ShadowLog, while the local content server records the pushed
 * powers.
 */
package iii.org.beaconcontentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;

import stubs.ContentServer;

//The start of the demo app: README's start command runs this test and shows its log.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ContentServer server;

	@Before
	public void setUp() throws IOException {
		// Sends log output to the console, so the demo run shows it.
		ShadowLog.stream = System.out;
		server = new ContentServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void logsMakerAndPowerOfTheTargetBeaconTwiceThenStopsScanning() {
		Robolectric.buildActivity(MainActivity.class).create().resume();
		ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
		BluetoothAdapter.LeScanCallback scan = adapter.getSingleLeScanCallback();
		BluetoothDevice beacon = Beacons.device("+Beacon");

		// A blank 28-byte record must log nothing.
		scan.onLeScan(beacon, -60, new byte[28]);
		assertEquals(List.of(), messages());

		// Power 87 is logged as the double 87.0 and pushed to the server, and the scan stays on.
		scan.onLeScan(beacon, -60, Beacons.record(32, 87));
		assertTrue(messages().containsAll(List.of("製造商:+Beacon", "電量:87.0")));
		assertEquals(87, server.power("2518-155").intValue());
		assertEquals(1, adapter.getLeScanCallbacks().size());

		// The second report pushes 86, and then the activity stops scanning.
		scan.onLeScan(beacon, -60, Beacons.record(32, 86));
		assertEquals(86, server.power("2518-155").intValue());
		assertTrue(adapter.getLeScanCallbacks().isEmpty());
	}

	/**
	 * Keeps only the messages under MainActivity.TAG, in log order.
	 */
	private static List<String> messages() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.TAG))
			messages.add(item.msg);
		return messages;
	}
}
