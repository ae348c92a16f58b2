/*
 * Immutable pair of a found-or-lost type and the CameraInfo it concerns, compared and hashed on
 * both.
 */
package net.grandcentrix.libleica;

/**
 * A camera found or lost during discovery.
 */
public final class DiscoveryEvent {

	/*package*/ final DiscoveryEventType mType;

	/*package*/ final CameraInfo mCameraInfo;

	public DiscoveryEvent(
	        DiscoveryEventType type,
	        CameraInfo cameraInfo) {
		this.mType = type;
		this.mCameraInfo = cameraInfo;
	}

	public DiscoveryEventType getType() {
		return mType;
	}

	public CameraInfo getCameraInfo() {
		return mCameraInfo;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof DiscoveryEvent)) return false;
		DiscoveryEvent that = (DiscoveryEvent) other;
		// The enum compares by identity. mCameraInfo must be non-null because its equals is called
		// directly.
		return this.mType == that.mType
		        && this.mCameraInfo.equals(that.mCameraInfo);
	}

	@Override
	public int hashCode() {
		int _result = 17;
		// Enum hashCode is identity-based, so this hash stays stable within one run but can differ
		// between runs.
		_result = 31 * _result + this.mType.hashCode();
		_result = 31 * _result + this.mCameraInfo.hashCode();
		return _result;
	}

	@Override
	public String toString() {
		return "DiscoveryEvent{"
		        + "mType=" + this.mType + ","
		        + "mCameraInfo=" + this.mCameraInfo +
		        "}";
	}
}
