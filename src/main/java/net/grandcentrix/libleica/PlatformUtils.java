package net.grandcentrix.libleica;

/**
 * Hands platform services to the native library.
 */
public abstract class PlatformUtils {

    /**
     * The library binds its camera sockets through this instance.
     */
    public static native void setSocketUtils(SocketUtils socketUtils);
}
