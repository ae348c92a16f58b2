/*
 * Uploads a look to a connected camera. It downloads two lookup-table files in parallel, decrypts
 * the primary one with AES-GCM and sends both to the control service. It then records the look
 * name on the saved camera and pads the run to a minimum duration, all on the event log's io
 * context. Every Exception except cancellation becomes Result.failure, and the trailing onFailure
 * hook logs a failure event for each failure path, including the early offline check.
 */
package app.camera.feature

import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.lut.LutClient
import app.camera2.LeicaLooksCamera
import app.crypto.LutDecryptor
import app.lifecycle2.EventLog
import app.time.Clock
import app.util2.CameraConnections
import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import com.evrerex.feature.leicalooks.data.LeicaLookTransferError
import com.evrerex.obfuscation.NativeKeyProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

internal class LookTransferService(
    private val connectionSource: ConnectionStateSource,
    private val cameraRepository: ConnectionRepository,
    private val lutClient: LutClient,
    private val analytics: AnalyticsTracker,
    private val lutStore: EventLog,
    private val clock: Clock,
) : LeicaLooksCameraInterface {
    private val lutDecryptor = LutDecryptor()
    private val keyProvider = NativeKeyProvider

    override suspend fun transferLook(
        request: LeicaLooksCamera,
        cameraName: String,
        lookName: String,
        lutSource: CreativeEntrySet,
    ): Result<Unit> =
        try {
            // This check runs before any download, so an offline camera fails with
            // CameraNotConnected and causes no network traffic.
            if (!connectionSource.isOnline) throw LeicaLookTransferError.CameraNotConnected

            withContext(lutStore.io) {
                val start = clock.now()
                val luts = try {
                    // awaitAll keeps argument order, so index 0 is the decrypted primary table and
                    // index 1 holds the secondary bytes as fetched.
                    awaitAll(
                        // Decrypt primary LUT file
                        async {
                            // The payload is text of the form IV]ciphertext, each half Base64. For
                            // example, "abc]def" splits into two parts and passes, while text with
                            // no ']' or with two of them fails require.
                            lutClient.fetch(lutSource.primary.value)
                                .toString(Charsets.UTF_8)
                                .split("]")
                                .also { result ->
                                    require(result.size == 2) {
                                        "The provided data is invalid. It should include both an initialization vector (IV) and the encoded string, separated by ']'."
                                    }
                                }
                                .let { result ->
                                    val iv = Base64.getDecoder().decode(result[0])
                                    // 128 is the GCM tag length in bits. doFinal verifies the tag
                                    // and throws if the key or ciphertext does not match.
                                    val spec = GCMParameterSpec(128, iv)
                                    val keySpec = SecretKeySpec(keyProvider.secretKey.toByteArray(Charsets.UTF_8), "AES")
                                    val cipher = lutDecryptor.cipher

                                    cipher.init(Cipher.DECRYPT_MODE, keySpec, spec)

                                    cipher.doFinal(Base64.getDecoder().decode(result[1]))
                                }
                        },

                        // Fetch secondary LUT file
                        async {
                            lutClient.fetch(lutSource.secondary.value)
                        }
                    )
                } catch (e: Exception) {
                    // Any other fetch, Base64, split or decryption error is replaced by
                    // CantReadLutData carrying the source entries, and the original cause is
                    // dropped.
                    if (e is CancellationException) throw e
                    throw LeicaLookTransferError.CantReadLutData(lutSource)
                }

                val lut = luts[0]
                val secondaryLut = luts[1]

                CameraConnections.getConnectionService(connectionSource)
                    .controlService
                    .uploadLook(cameraName, lookName, lut, secondaryLut)

                // The look name is saved on the camera record only after uploadLook returns. The
                // Completable from addLook is awaited so that storage errors surface here.
                cameraRepository
                    .findById(request.id)
                    .flatMapCompletable { camera -> cameraRepository.addLook(camera, lookName) }
                    .await()

                // Let the transfer take at least the minimum transfer duration
                val elapsed = clock.now() - start
                val minDuration = LeicaLooksCameraInterface.minTransferDuration
                // For a minimum of 3 s and 1.2 s elapsed, the coroutine waits 1.8 s more. An
                // elapsed time at or above the minimum adds no wait.
                if (elapsed < minDuration) {
                    delay(minDuration - elapsed)
                }

                analytics.logEvent(
                    AnalyticsEvent(
                        "Leica Look Transfer succeeded",
                        mapOf(
                            "name" to lookName,
                            "cameraName" to request.name,
                        )
                    )
                )
            }

            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
            .onFailure { error ->
                analytics.logEvent(
                    AnalyticsEvent(
                        "Leica Look Transfer failed",
                        mapOf(
                            "name" to lookName,
                            "cameraName" to request.name,
                            "error" to error::class.java.simpleName,
                            "errorMessage" to error.message,
                        )
                    )
                )
            }

}
