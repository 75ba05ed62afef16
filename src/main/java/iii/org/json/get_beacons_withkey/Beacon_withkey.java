/*
 * Whole get_beacons_withkey reply, listing the beacons that one app key gives.
 */
package iii.org.json.get_beacons_withkey;

public class Beacon_withkey {
	public String error_msg;
	public String method;
	public String resource;
	public String result;
	public KeyBeacon_Result_content result_content;
}
