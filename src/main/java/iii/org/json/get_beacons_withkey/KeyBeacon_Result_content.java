/*
 * Holds the beacons list under result_content of a get_beacons_withkey reply.
 */
package iii.org.json.get_beacons_withkey;

import java.util.List;

public class KeyBeacon_Result_content {
	public List<KeyBeacons> beacons;
}
