/*
 * Calls BeaconContent's three server methods against the local content server, which answers from
 * stubs/content.json, and checks the replies field by field. The failure tests expect no nulls. A
 * 404 on login, or a server that cannot be reached for any of the three methods, gives objects
 * filled with the error default text.
 */
package iii.org.beaconcontentsdk;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import iii.org.json.get_beacon_list.Beacon_list;
import iii.org.json.get_beacons_withkey.Beacon_withkey;
import iii.org.json.push_message.Push_message;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ContentServer;

//The SDK's server calls, against the stand-in content server
@RunWith(RobolectricTestRunner.class)
public class BeaconContentTest {
	/**
	 * Must use ContentServer.PORT so that the SDK reaches the server the test starts.
	 */
	static final String SERVER = "127.0.0.1:" + ContentServer.PORT;
	static final String EMAIL = "demo@beacon.test";
	/**
	 * The error default text the SDK puts in place of real values when a call fails.
	 */
	static final String ERROR = "查詢發生錯誤";

	private final Context context = RuntimeEnvironment.getApplication();
	private final BluetoothManager manager = context.getSystemService(BluetoothManager.class);
	private ContentServer server;

	@Before
	public void setUp() throws IOException {
		server = new ContentServer();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	@Test
	public void loginForBeaconListGivesTheAccountsBeacons() {
		// The right credentials give the account's three beacons; the first has minor 155.
		Beacon_list list = new BeaconContent(SERVER).loginForBeaconList(EMAIL, "beacon1234");
		assertEquals("success", list.result);
		assertEquals(3, list.result_content.beacons.size());
		assertEquals("大廳入口", list.result_content.beacons.get(0).getName());
		assertEquals(155, list.result_content.beacons.get(0).getMinor().intValue());

		// A wrong password still gives a parsed reply: result fail, with the server's error_msg.
		Beacon_list refused = new BeaconContent(SERVER).loginForBeaconList(EMAIL, "wrong");
		assertEquals("fail", refused.result);
		assertEquals("Wrong email or password", refused.error_msg);
	}

	@Test
	public void keyForBeaconListGivesTheKeysBeacons() {
		// The parking key lists a single beacon, with major 65535.
		Beacon_withkey list = new BeaconContent(SERVER).keyForBeaconList("app-key-parking");
		assertEquals("success", list.result);
		assertEquals(1, list.result_content.beacons.size());
		assertEquals(65535, list.result_content.beacons.get(0).getMajor().intValue());
		assertEquals("fda50693-a4e2-4fb1-afcf-c6eb07647825", list.result_content.beacons.get(0).getProximityUuid());
	}

	@Test
	public void beaconContentPushesThePowerAndGivesProductsAndCoupons() throws Exception {
		// One call pushes the power from the +Beacon record (64 at byte 32) and also returns that
		// beacon's products and coupons.
		Push_message message = new BeaconContent(SERVER).beaconContent("2518-155", "app-key-mall", context, manager,
				Beacons.device("+Beacon"), Beacons.record(32, 64));
		assertEquals("success", message.result);
		assertEquals("products,coupons", message.result_content.contentType);
		assertEquals("p-001", message.result_content.products.get(0).getPid());
		assertEquals(90, message.result_content.products.get(0).getSellPrice().intValue());
		assertEquals("買一送一", message.result_content.coupons.get(0).getCouponBriefDescription());
		assertEquals(64, server.power("2518-155").intValue());
	}

	@Test
	public void anErrorStatusGivesTheErrorDefaults() {
		//No /api/rest/ under this path: 404, then one retry
		assertEquals(ERROR, new BeaconContent(SERVER + "/old").loginForBeaconList(EMAIL, "beacon1234").result);
	}

	@Test
	public void serverDownGivesTheErrorDefaults() throws Exception {
		// Setting server to null tells tearDown not to stop it a second time.
		server.stop();
		server = null;
		BeaconContent sdk = new BeaconContent(SERVER);
		assertEquals(ERROR, sdk.loginForBeaconList(EMAIL, "beacon1234").result);
		// Even the key list comes back with a first beacon, whose name carries the error text.
		assertEquals(ERROR, sdk.keyForBeaconList("app-key-mall").result_content.beacons.get(0).getName());
		Push_message message = sdk.beaconContent("2518-155", "app-key-mall", context, manager,
				Beacons.device("+Beacon"), Beacons.record(32, 64));
		assertEquals(ERROR, message.result);
		assertEquals(ERROR, message.result_content.products.get(0).getPid());
	}
}
