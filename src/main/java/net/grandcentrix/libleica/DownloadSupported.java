package net.grandcentrix.libleica;

/**
 * Indicates whether a camera allows downloading media objects.
 */
public enum DownloadSupported {
	/** Camera blocks object download */
	NEVER,
	/** Supported with a firmware update */
	WITH_FIRMWARE_UPDATE,
	/** Camera allows to download objects */
	YES
}
