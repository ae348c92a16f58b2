package app.util2

import app.camerainfo.ConnectedCameraInfo
import id.CameraModel2
import app.sofort.RawCameraData
import okio.ByteString.Companion.toByteString
import java.security.MessageDigest
import java.security.cert.X509Certificate

object CertificatePins {

    /**
     * Computes the SHA-256 hash of [certificate]'s *public key* and renders it
     * Base64-encoded, prefixed with "sha256/"
     */
    fun sha256Pin(certificate: X509Certificate): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // Only the encoded public key is hashed, so the pin stays the same if the certificate is
        // reissued with the same key.
        digest.update(certificate.publicKey.encoded)
        // A 32-byte digest encodes to 44 Base64 characters with padding.
        return "sha256/${digest.digest().toByteString().base64()}"
    }

    /**
     * Transforms [RawCameraData] into [ConnectedCameraInfo] with a fixed model and display name
     */
    fun RawCameraData.toSofort2Info() = ConnectedCameraInfo(
        model = CameraModel2.LEICA_SOFORT_2,
        name = ID ?: "",
        prettyName = "Example Instant Camera",
        firmwareVersion = hostSoftwareVersion ?: "",
        internalVersion = hostSoftwareVersion ?: "",
        sn = IDSerial ?: "",
    )
}
