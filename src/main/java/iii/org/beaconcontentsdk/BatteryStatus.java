/*
 * Maker name and battery power of a beacon, as getBeaconPower returns it and may later update it.
 */
package iii.org.beaconcontentsdk;

//Beacon 的製造商與電量
public class BatteryStatus {
	public String currentManufacturer;
	public double batterypower;

	public void setManufacturer(String manufacturer) {
		currentManufacturer = manufacturer;
	}

	public void setBatteryPower(double power) {
		batterypower = power;
	}
}
