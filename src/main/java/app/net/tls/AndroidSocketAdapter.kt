/*
 * Supplies Android-specific TLS behaviour. Protocol setup and selection go to the first socket
 * adapter in a priority list that matches the socket. Certificate chain cleaning prefers the
 * platform's trust manager extensions. On API 30 and up, close guards use the platform CloseGuard,
 * and cleartext checks always ask the network security policy.
 */
package app.net.tls

import android.net.http.X509TrustManagerExtensions
import android.os.Build
import android.security.NetworkSecurityPolicy
import android.util.CloseGuard
import app.compat.CloseGuardHelper
import app.net.tls.cert.TrustRootCertificateChainCleaner
import app.net.tls.socket.AlternateSocketAdapterProvider
import app.net.tls.socket.Android10SocketAdapter
import app.net.tls.socket.AndroidCertificateChainCleaner
import app.net.tls.socket.DelegatedSocketAdapter
import app.net.tls.socket.FallbackSocketAdapterProvider
import app.net.tls.socket.SocketAdapter
import app.net.tls.socket.SocketAdapterProvider
import app.shared.CertificateChainCleaner
import app.util2.SdkChecks
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

class AndroidSocketAdapter : PlatformSocketAdapter() {
    /**
     * List order is priority: the Android 10 adapter, present only when SdkChecks.isAndroid10()
     * holds, comes first, then the three delegated factories, and unsupported entries are dropped.
     */
    private val providers = listOfNotNull<SocketAdapter>(
        if (SdkChecks.isAndroid10()) Android10SocketAdapter() else null,
        DelegatedSocketAdapter(SocketAdapterProvider.factory),
        DelegatedSocketAdapter(AlternateSocketAdapterProvider.factory),
        DelegatedSocketAdapter(FallbackSocketAdapterProvider.factory)
    ).filter { it.isSupported() }

    public override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        // X509TrustManagerExtensions throws IllegalArgumentException for trust managers it cannot
        // wrap, and that case falls back to the trust-root index cleaner.
        val extensions: X509TrustManagerExtensions? = try {
            X509TrustManagerExtensions(trustManager)
        } catch (e: IllegalArgumentException) {
            null
        }
        val androidCleaner = extensions?.let { AndroidCertificateChainCleaner(trustManager, it) }
        return androidCleaner ?: TrustRootCertificateChainCleaner(buildTrustRootIndex(trustManager))
    }

    public override fun configureTlsProtocols(socket: SSLSocket, hostname: String?, protocols: List<String>) {
        // When no adapter matches the socket, nothing is configured, and selectProtocol likewise
        // returns null.
        providers.firstOrNull { it.matchesSocket(socket) }?.configureTlsProtocols(socket, hostname, protocols)
    }

    public override fun selectProtocol(socket: SSLSocket): String? {
        return providers.firstOrNull { it.matchesSocket(socket) }?.getSelectedProtocol(socket)
    }

    public override fun createCloseGuard(): Any? {
        // From API 30 the guard is created already opened, and warnIfNotClosed later casts it back
        // to CloseGuard.
        return if (Build.VERSION.SDK_INT >= 30) {
            CloseGuardHelper.create().apply { CloseGuardHelper.open(this) }
        } else {
            super.createCloseGuard()
        }
    }

    public override fun isCleartextPermitted(hostname: String): Boolean {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }

    public override fun warnIfNotClosed(closeGuard: Any?, message: String) {
        if (Build.VERSION.SDK_INT >= 30) {
            (closeGuard as CloseGuard).warnIfOpen()
        } else {
            super.warnIfNotClosed(closeGuard, message)
        }
    }

    companion object {
        @JvmField
        val IS_SUPPORTED: Boolean = SdkChecks.isAndroid10()
    }
}
