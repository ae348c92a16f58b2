/*
 * Immutable description of how to reach one camera: its name, model, address and port, the remote
 * and local endpoints, the protocol, and the transport type. equals compares all eight fields.
 * hashCode folds the same eight fields into one int, so instances that compare equal also hash
 * equally. toString lists every field in declaration order.
 */
package net.grandcentrix.libleica;

import g1.Checks;

public final class CameraInfo {
    /**
     * Stores every argument as given, with no validation; nulls are accepted here but break equals
     * and hashCode later.
     */
    public CameraInfo(String name, CameraModel model, String address, int port, String remoteEndpoint, String localEndpoint, Protocol protocol, TransportType transportType) {
        this.mName = name;
        this.mModel = model;
        this.mAddress = address;
        this.mPort = port;
        this.mRemoteEndpoint = remoteEndpoint;
        this.mLocalEndpoint = localEndpoint;
        this.mProtocol = protocol;
        this.mTransportType = transportType;
    }

    final String mName;

    final CameraModel mModel;

    final String mAddress;

    final int mPort;

    final String mRemoteEndpoint;

    final String mLocalEndpoint;

    final Protocol mProtocol;

    final TransportType mTransportType;

    /**
     * instanceof is false for null, so equals(null) returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CameraInfo)) {
            return false;
        }
        CameraInfo other = (CameraInfo) o;
        // The four string fields are compared with equals on this object's values, so each must be
        // non-null or a NullPointerException is thrown. Model, protocol and transport type are
        // enums and are compared by identity.
        return this.mName.equals(other.mName)
                && this.mModel == other.mModel
                && this.mAddress.equals(other.mAddress)
                && this.mPort == other.mPort
                && this.mRemoteEndpoint.equals(other.mRemoteEndpoint)
                && this.mLocalEndpoint.equals(other.mLocalEndpoint)
                && this.mProtocol == other.mProtocol
                && this.mTransportType == other.mTransportType;
    }

    /**
     * Get Wifi address to contact the camera.
     */
    public String getAddress() {
        return this.mAddress;
    }

    /**
     * Get the local endpoint used by the phone.
     */
    public String getLocalEndpoint() {
        return this.mLocalEndpoint;
    }

    /**
     * Camera model and firmware flavor.
     */
    public CameraModel getModel() {
        return this.mModel;
    }

    /**
     * Get user given camera name.
     */
    public String getName() {
        return this.mName;
    }

    /**
     * Get port to contact the camera.
     */
    public int getPort() {
        return this.mPort;
    }

    /**
     * Get the protocol used for SDK.
     */
    public Protocol getProtocol() {
        return this.mProtocol;
    }

    /**
     * Get the remote endpoint of the camera.
     */
    public String getRemoteEndpoint() {
        return this.mRemoteEndpoint;
    }

    /**
     * Get transport type for connection to the camera.
     */
    public TransportType getTransportType() {
        return this.mTransportType;
    }

    @Override
    public int hashCode() {
        // Starts the fold with seed 527 and factor 31 for the name via Checks.combineHash.
        int __result = Checks.combineHash(this.mName, 527, 31);
        // Adds the model's hash, then multiplies by 31 so the next field lands in a new position.
        __result = (this.mModel.hashCode() + __result) * 31;
        // The port is added as a raw int before the multiply by 31. For example, a running value
        // of 10 with port 80 becomes (10 + 80)·31 = 2790.
        __result = (Checks.combineHash(this.mAddress, __result, 31) + this.mPort) * 31;
        __result = Checks.combineHash(this.mRemoteEndpoint, __result, 31);
        __result = Checks.combineHash(this.mLocalEndpoint, __result, 31);
        // Protocol and transport type are added last; the transport's hash is added without a
        // final multiply.
        __result = (this.mProtocol.hashCode() + __result) * 31;
        return this.mTransportType.hashCode() + __result;
    }

    @Override
    public String toString() {
        return "CameraInfo{"
                + "mName=" + this.mName
                + ",mModel=" + this.mModel
                + ",mAddress=" + this.mAddress
                + ",mPort=" + this.mPort
                + ",mRemoteEndpoint=" + this.mRemoteEndpoint
                + ",mLocalEndpoint=" + this.mLocalEndpoint
                + ",mProtocol=" + this.mProtocol
                + ",mTransportType=" + this.mTransportType
                + "}";
    }
}
