package www.linctronix.com.lincbeaconlib;

/**
 * Subclasses override only what they need; the default ignores discoveries.
 */
public abstract class LincBeaconCallback {
    /**
     * Callback for discovery of Bluetooth Beacon devices
     *
     * @param lincBeacon The discovered LincBeaconDevice
     */
    public void onDiscoveryBeacon(LincBeaconDevice lincBeacon) {
    }
}
