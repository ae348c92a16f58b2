package net.grandcentrix.obfuscation;

import bo.SaltProvider;

/**
 * Provides the salt from native code.
 */
public final class NativeSaltProvider implements SaltProvider {

    /**
     * Creating this instance runs the static block, which loads the native library, so class
     * initialization fails if the library is absent.
     */
    public static final NativeSaltProvider instance = new NativeSaltProvider();

    static {
        // Loads the 'native-lib' library.
        System.loadLibrary("native-lib");
    }

    private static native String getSalt();

    @Override
    public final String salt() {
        return getSalt();
    }
}
