/*
 * Finds the trusted root for a certificate by reflectively calling a method on the trust manager
 * that returns a TrustAnchor, and yields that anchor's certificate. An InvocationTargetException
 * from the call is reported as no anchor, so the result is null. An access failure is raised as an
 * AssertionError.
 */
package app.net.tls

import app.net.tls.cert.TrustRootIndex
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

internal data class CustomTrustRootIndex(private val trustManager: X509TrustManager, private val findByIssuerAndSignatureMethod: Method) : TrustRootIndex {
    override fun findTrustAnchor(cert: X509Certificate?): X509Certificate? {
        return try {
            val trustAnchor = findByIssuerAndSignatureMethod.invoke(this.trustManager, cert) as TrustAnchor
            trustAnchor.trustedCert
        } catch (e: IllegalAccessException) {
            throw AssertionError("unable to get issues and signature", e)
        } catch (e2: InvocationTargetException) {
            null
        }
    }
}
