/*
 * Holds the beacons list of a get_beacon_list reply's result_content.
 */
package iii.org.json.get_beacon_list;

import java.util.List;

public class Beacon_Result_content {
	public List<ListBeacons> beacons;
}
