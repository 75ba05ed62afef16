/*
 * A beacon as listed for an app key. It is a narrower record than ListBeacons: it has
 * proximityUuid in place of airlocateUuid and no map or status fields. The test content server
 * fills it through Gson by field name.
 */
package iii.org.json.get_beacons_withkey;

public class KeyBeacons {
	private String uuid;
	private String proximityUuid;
	/**
	 * Number, not int, so a missing value stays null. Read it with intValue(), as the tests do.
	 */
	private Number major;
	private Number minor;
	private String name;
	private String address;
	private Number latitude;
	private Number longitude;
	/**
	 * Battery power, as last stored through beacon_update_power on the test server.
	 */
	private Number power;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getProximityUuid() {
		return proximityUuid;
	}

	public void setProximityUuid(String proximityUuid) {
		this.proximityUuid = proximityUuid;
	}

	public Number getMajor() {
		return major;
	}

	public void setMajor(Number major) {
		this.major = major;
	}

	public Number getMinor() {
		return minor;
	}

	public void setMinor(Number minor) {
		this.minor = minor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Number getLatitude() {
		return latitude;
	}

	public void setLatitude(Number latitude) {
		this.latitude = latitude;
	}

	public Number getLongitude() {
		return longitude;
	}

	public void setLongitude(Number longitude) {
		this.longitude = longitude;
	}

	public Number getPower() {
		return power;
	}

	public void setPower(Number power) {
		this.power = power;
	}
}
