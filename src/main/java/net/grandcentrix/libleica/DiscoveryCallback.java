package net.grandcentrix.libleica;

/**
 * Notified about discovered or lost cameras.
 */
public abstract class DiscoveryCallback {

	/**
	 * Receives each found or lost camera as one DiscoveryEvent.
	 */
	abstract public void onEvent(DiscoveryEvent event);
}
