package net.grandcentrix.libleica;

/**
 * Equals and hashCode are not overridden, so comparison is by identity. Two details objects for
 * the same camera compare unequal.
 */
public final class CameraModelDetails {
    /**
     * Stores all values as given. The Camera carries model and connection methods; transportType
     * is held separately.
     */
    public CameraModelDetails(Camera camera, String modelName, String modelRevision, String name,
                              String firmwareVersion, String internalFirmwareVersion, String serialNumber,
                              TransportType transportType) {
        this.mCamera = camera;
        this.mModelName = modelName;
        this.mModelRevision = modelRevision;
        this.mName = name;
        this.mFirmwareVersion = firmwareVersion;
        this.mInternalFirmwareVersion = internalFirmwareVersion;
        this.mSerialNumber = serialNumber;
        this.mTransportType = transportType;
    }

    final Camera mCamera;

    /** The name of the model of the Leica Camera. */
    final String mModelName;

    /** The camera model’s release revision. */
    final String mModelRevision;

    /** The name of the individual camera. */
    final String mName;

    /** The firmware version running on the Leica Camera. */
    final String mFirmwareVersion;

    /** The internal firmware version running on the Leica Camera. */
    final String mInternalFirmwareVersion;

    /** The serial number of the Leica Camera. */
    final String mSerialNumber;

    /** The transport type used to connect to the camera. */
    final TransportType mTransportType;

    /** Gets the camera. */
    public Camera getCamera() {
        return this.mCamera;
    }

    /** Gets the firmware version running on the Leica Camera. */
    public String getFirmwareVersion() {
        return this.mFirmwareVersion;
    }

    /** Gets the internal firmware version running on the Leica Camera. */
    public String getInternalFirmwareVersion() {
        return this.mInternalFirmwareVersion;
    }

    /** Gets the name of the model of the Leica Camera. */
    public String getModelName() {
        return this.mModelName;
    }

    /** Gets the camera model’s release revision. */
    public String getModelRevision() {
        return this.mModelRevision;
    }

    /** Gets user given camera name. */
    public String getName() {
        return this.mName;
    }

    /** Gets the serial number of the Leica Camera. */
    public String getSerialNumber() {
        return this.mSerialNumber;
    }

    /** Gets the TransportType used to connect to the Leica Camera. */
    public TransportType getTransportType() {
        return this.mTransportType;
    }


    @Override
    public String toString() {
        // The camera field is printed through Camera.toString, so its model and methods appear
        // nested.
        return "CameraModelDetails{"
                + "mCamera=" + this.mCamera
                + ",mModelName=" + this.mModelName
                + ",mModelRevision=" + this.mModelRevision
                + ",mName=" + this.mName
                + ",mFirmwareVersion=" + this.mFirmwareVersion
                + ",mInternalFirmwareVersion=" + this.mInternalFirmwareVersion
                + ",mSerialNumber=" + this.mSerialNumber
                + ",mTransportType=" + this.mTransportType
                + "}";
    }
}
