/*
 * Registers a JCA provider named "AndroidKeyStore" whose KeyStoreSpi holds keys in one map in
 * memory, so KeyStore.getInstance("AndroidKeyStore") works on the host JVM. Every Spi instance
 * reads and writes the same map, so keys outlive a single KeyStore object and a single test.
 * Loading and storing do nothing, and certificates are never kept.
 */
package hosts

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.util.Collections
import java.util.Date
import java.util.Enumeration

/**
 * The host's "AndroidKeyStore", which Android runs and Robolectric doesn't: secret keys kept in
 * memory under their alias.
 */
object AndroidKeyStoreHost {
    /**
     * Shared by all Spi instances and never cleared; it is a plain HashMap with no locking.
     */
    private val keys = HashMap<String, Key>()

    class Spi : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            keys[alias]?.let { KeyStore.SecretKeyEntry(it as javax.crypto.SecretKey) }
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetEntry(alias: String, entry: KeyStore.Entry, protParam: KeyStore.ProtectionParameter?) {
            // Only SecretKeyEntry is accepted; any other entry type throws ClassCastException.
            keys[alias] = (entry as KeyStore.SecretKeyEntry).secretKey
        }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        // Copies the aliases to a list first, so the enumeration does not see later changes to the
        // map.
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        // Every alias is a key entry, since certificates are never stored.
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    fun install() {
        // Adds the provider only once, so repeated calls to install() leave the provider list
        // unchanged.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "Robolectric host key store") {
                init {
                    // JCA looks up the KeyStore type "AndroidKeyStore" under this key and creates
                    // Spi reflectively by its class name.
                    put("KeyStore.AndroidKeyStore", Spi::class.java.name)
                }
            })
        }
    }
}
