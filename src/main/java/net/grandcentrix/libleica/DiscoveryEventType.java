package net.grandcentrix.libleica;

/**
 * Kind of discovery event.
 */
public enum DiscoveryEventType {
	/**
	 * The only two event kinds. DiscoveryEvent equality compares them by identity.
	 */
	CAMERAFOUND,
	CAMERALOST
}
