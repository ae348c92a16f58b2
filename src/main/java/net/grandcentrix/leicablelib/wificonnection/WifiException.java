/*
 * Wi-Fi connection failures as an abstract Throwable with two nested final subclasses, each
 * comparing and hashing by its network fields rather than by identity. The base constructors pass
 * no message up to Throwable, so a subclass must override getMessage for it to return text, as
 * CouldNotEnableNetwork does.
 */
package net.grandcentrix.leicablelib.wificonnection;

import kotlin.jvm.internal.Intrinsics;

public abstract class WifiException extends Throwable {

    /**
     * Private, so outside classes reach it only through the int constructor; the nested subclasses
     * call it directly.
     */
    private WifiException() {
    }

    public WifiException(int marker) {
        this();
    }

    public static final class CouldNotEnableNetwork extends WifiException {
        public final int networkId;
        public final String ssid;
        /**
         * Built once in the constructor from networkId and ssid and returned by getMessage.
         */
        public final String message;

        public CouldNotEnableNetwork(int networkId, String ssid) {
            super();
            Intrinsics.checkNotNullParameter(ssid, "ssid");
            this.networkId = networkId;
            this.ssid = ssid;
            message = "System could not enable network: " + networkId + " for " + ssid;
        }

        /**
         * Ignores message, which is derived from the two fields that are compared.
         */
        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof WifiException.CouldNotEnableNetwork)) {
                return false;
            }
            WifiException.CouldNotEnableNetwork network = (WifiException.CouldNotEnableNetwork) o;
            if (networkId != network.networkId) {
                return false;
            }
            if (!Intrinsics.areEqual(ssid, network.ssid)) {
                return false;
            }
            return true;
        }

        @Override
        public final String getMessage() {
            return message;
        }

        @Override
        public final int hashCode() {
            // Computes 31 * networkId + the ssid hash; networkId 2 and ssid "a" give 62 + 97 =
            // 159.
            int result = Integer.hashCode(networkId) * 31;
            return ssid.hashCode() + result;
        }

        @Override
        public final String toString() {
            return "CouldNotEnableNetwork(networkId=" + networkId + ", ssid=" + ssid + ")";
        }
    }

    /**
     * There is no getMessage override, so getMessage returns null; toString supplies the ssid.
     */
    public static final class NetworkUnavailable extends WifiException {
        public final String ssid;

        public NetworkUnavailable(String ssid) {
            Intrinsics.checkNotNullParameter(ssid, "ssid");
            this.ssid = ssid;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof WifiException.NetworkUnavailable)) {
                return false;
            }
            WifiException.NetworkUnavailable unavailable = (WifiException.NetworkUnavailable) o;
            if (!Intrinsics.areEqual(ssid, unavailable.ssid)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return ssid.hashCode();
        }

        @Override
        public final String toString() {
            return new StringBuilder("NetworkUnavailable(ssid=").append(ssid).append(")").toString();
        }
    }
}
