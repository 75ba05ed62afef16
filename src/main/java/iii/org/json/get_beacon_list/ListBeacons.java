/*
 * One beacon of an account's list, kept as plain fields with getters and setters. The test content
 * server converts its records through this class with Gson, which matches fields by name, so each
 * field name is also a JSON key.
 */
package iii.org.json.get_beacon_list;

public class ListBeacons {
	private String uuid;
	private String airlocateUuid;
	/**
	 * Major and minor together form the id written as major-minor, such as 2518-155. A value
	 * missing from the JSON stays null, so check for null before calling intValue().
	 */
	private Number major;
	private Number minor;
	private String name;
	private String address;
	/**
	 * Latitude and longitude are Number, so both whole and decimal values fit.
	 */
	private Number latitude;
	private Number longitude;
	private String description;
	private Number status;
	/**
	 * Battery power. The test server rewrites it on each beacon_update_power call, so a later list
	 * shows the last pushed value.
	 */
	private Number power;
	private Number x;
	private Number y;
	private Number mapWidth;
	private Number mapHeight;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAirlocateUuid() {
		return airlocateUuid;
	}

	public void setAirlocateUuid(String airlocateUuid) {
		this.airlocateUuid = airlocateUuid;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Number getStatus() {
		return status;
	}

	public void setStatus(Number status) {
		this.status = status;
	}

	public Number getPower() {
		return power;
	}

	public void setPower(Number power) {
		this.power = power;
	}

	public Number getX() {
		return x;
	}

	public void setX(Number x) {
		this.x = x;
	}

	public Number getY() {
		return y;
	}

	public void setY(Number y) {
		this.y = y;
	}

	public Number getMapWidth() {
		return mapWidth;
	}

	public void setMapWidth(Number mapWidth) {
		this.mapWidth = mapWidth;
	}

	public Number getMapHeight() {
		return mapHeight;
	}

	public void setMapHeight(Number mapHeight) {
		this.mapHeight = mapHeight;
	}
}
