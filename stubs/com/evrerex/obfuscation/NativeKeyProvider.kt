// Stand-in for the native key provider, whose library (the app's native-lib) can't be had. The
// real one hands out the key that decrypts a Look's LUT file; this one has no key and decodes
// nothing: reading secretKey fails, so a Look's transfer stops at the decryption of its LUT.
package com.evrerex.obfuscation

object NativeKeyProvider {
    val secretKey: String
        get() = throw UnsupportedOperationException("The native key provider is a stand-in: no key is available")
}
