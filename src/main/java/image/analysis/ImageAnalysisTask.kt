/*
 * Turns one camera frame into an input image, logs how it was built at a limited rate, and submits
 * it to the scanner held by the callback. run() builds image info and a settable proxy, applies
 * the crop, and then takes one of two paths: JPEG frames are decoded into a rotated bitmap, and
 * YUV frames are wrapped directly. The scanner receives the image under its own lock. Success,
 * failure and completion listeners are attached on the main executor, and the future is completed
 * without waiting for the scan. When the analyzer is detached, no frame work is done and the
 * future fails.
 */
package image.analysis

import D.G_2
import D.S_2
import D.d0_2
import D.f_2
import U6.H4_2
import U6.K4_2
import U6.M4_2
import U6.b3_2
import U6.g3_2
import U6.h3_2
import U6.m3_2
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.os.SystemClock
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.os.OperationCanceledException
import callbacks.ScannerHolder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import handlers.ScanResultCallback
import scanning.ScanCallback
import scanning.ScanFailureCallback
import java.nio.Buffer
import java.util.concurrent.TimeUnit

/**
 * Passes one camera frame to the scanner while the analyzer is attached and completes the future
 * afterwards; a detached analyzer fails the future instead.
 */
class ImageAnalysisTask(
    private val analyzer: G_2,
    private val imageProxy: S_2,
    private val transformMatrix: Matrix,
    private val outputProxy: S_2,
    private val cropRect: Rect,
    private val callback: ScanCallback,
    private val completer: CallbackToFutureAdapter.Completer<Void?>) :

    Runnable {
        override fun run() {

            if (analyzer.v) {
                val tagBundle = imageProxy.x().a()
                val timestamp = imageProxy.x().b()
                val rotation = if (analyzer.h) {
                    0
                } else {
                    analyzer.e
                }

                val imageInfo = f_2(tagBundle, timestamp, rotation, transformMatrix)
                val settableProxy = d0_2(outputProxy, null, imageInfo)

                if (!cropRect.isEmpty) {
                    // A copy is intersected, so cropRect itself stays unchanged for later frames.
                    val rect = Rect(cropRect)

                    // setEmpty() ensures the rect will be empty if we are unable to
                    // intersect the cropping rect with the image rect.
                    if (!rect.intersect(0, 0, settableProxy.i, settableProxy.j)) {
                        rect.setEmpty()
                    }

                    // The crop is written while holding the proxy's own lock object.
                    synchronized(settableProxy.g) { settableProxy.cropRect = rect }
                }

                val holder = callback.target as ScannerHolder
                val resultHandler = holder.resultHandler as A5.n_2
                val scanner = holder.scanner as O8.c_2

                val image = settableProxy.e.A()!!
                val rotationDegrees = settableProxy.h.c()
                // The measured latency covers building the input image and getting the logger, not
                // the scan.
                val start = SystemClock.elapsedRealtime()
                P8.a_2.b(rotationDegrees)
                D6.t_2.a("Only JPEG and YUV_420_888 are supported now", image.format == 256 || image.format == 35)
                val planes = image.planes
                val inputImage: P8.a_2
                val limit: Int
                // JPEG frames are decoded and rotated into a bitmap here; YUV frames keep their
                // planes and pass the rotation along instead.
                if (image.format == 256) {
                    limit = image.planes[0].buffer.limit()
                    D6.t_2.a("Only JPEG is supported now", image.format == 256)
                    val jpegPlanes = image.planes
                    if (jpegPlanes == null || jpegPlanes.size != 1) {
                        throw IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane")
                    }
                    val buffer = jpegPlanes[0].buffer
                    (buffer as Buffer).rewind()
                    val remaining = buffer.remaining()
                    val bytes = ByteArray(remaining)
                    buffer.get(bytes)
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, remaining)
                    val bitmapWidth = bitmap.width
                    val bitmapHeight = bitmap.height
                    // At 0 degrees the bitmap is copied unchanged; at 90 degrees the matrix
                    // rotates it, so a 640×480 frame becomes 480×640, with filtering on.
                    val rotated = if (rotationDegrees == 0) {
                        Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight)
                    } else {
                        val matrix = Matrix()
                        matrix.postRotate(rotationDegrees.toFloat())
                        Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true)
                    }
                    inputImage = P8.a_2(rotated)
                } else {
                    // Each plane buffer is rewound so the scanner reads from the start.
                    for (plane in planes) {
                        if (plane.buffer != null) {
                            (plane.buffer as Buffer).rewind()
                        }
                    }
                    inputImage = P8.a_2(image, image.width, image.height, rotationDegrees)
                    // The first plane's limit is scaled by 3/2, so 307200 gives 460800.
                    limit = image.planes[0].buffer.limit() * 3 / 2
                }

                val format = image.format
                val height = image.height
                val width = image.width
                val loggerClass = M4_2::class.java
                val logger: K4_2 = synchronized(loggerClass) {
                    val setFlags: Byte = (1 or 2).toByte()
                    if (setFlags.toInt() != 3) {
                        val builder = StringBuilder()
                        if (setFlags.toInt() and 1 == 0) {
                            builder.append(" enableFirelog")
                        }
                        if (setFlags.toInt() and 2 == 0) {
                            builder.append(" firelogEventType")
                        }
                        throw IllegalStateException("Missing required properties:" + builder.toString())
                    }
                    val options = H4_2()
                    synchronized(loggerClass) {
                        if (M4_2.a == null) {
                            M4_2.a = S6.r_2(2)
                        }
                        M4_2.a.G0(options) as K4_2
                    }
                }

                val latencyMs: Long = SystemClock.elapsedRealtime() - start
                val event = m3_2.INPUT_IMAGE_CONSTRUCTION
                val now = SystemClock.elapsedRealtime()
                val lastLogged = logger.i
                // Logs the image construction event at most once every 30 seconds.
                if (lastLogged[event] == null || now - (lastLogged[event] as Long) > TimeUnit.SECONDS.toMillis(30L)) {
                    // The time is recorded before the event is built. Logged at 1000 ms, a frame
                    // at 20000 ms is skipped, and one at 31001 ms is logged again because the gap
                    // must exceed 30000.
                    lastLogged[event] = now
                    val details = A5.n_2(3)
                    // Format codes not listed fall to UNKNOWN_FORMAT; JPEG frames (256) are among
                    // them.
                    details.g = when (format) {
                        -1 -> b3_2.BITMAP
                        35 -> b3_2.YUV_420_888
                        842094169 -> b3_2.YV12
                        16 -> b3_2.NV16
                        17 -> b3_2.NV21
                        else -> b3_2.UNKNOWN_FORMAT
                    }
                    details.f = g3_2.ANDROID_MEDIA_IMAGE
                    // Masking with 0x7fffffff clears the sign bit, so logged values are never
                    // negative; -1 would become 2147483647.
                    details.h = limit and 0x7fffffff
                    details.j = height and 0x7fffffff
                    details.i = width and 0x7fffffff
                    details.e = latencyMs and 0x7fffffffffffffffL
                    details.k = 0x7fffffff and rotationDegrees
                    val imageDetails = h3_2(details)
                    val eventBuilder = N.o_2(5, false)
                    eventBuilder.g = imageDetails
                    val logEvent = o4.x_2(eventBuilder)
                    val versionTask = logger.e
                    val version = if (versionTask.m()) versionTask.i() as String else D6.g_2.c.a(logger.g)
                    // The log event is sent on a separate executor, so this frame's scan does not
                    // wait for it.
                    I8.k.INSTANCE.execute(Kb.b_2(logger, logEvent, version))
                }

                val detection = synchronized(scanner) {
                    // A closed detector is checked first, then the size. A 31×100 image fails with
                    // code 3, and a closed detector fails with code 14, both as already-failed
                    // tasks.
                    if (scanner.d.get()) {
                        Tasks.c(MlKitException("This detector is already closed!", 14))
                    } else if (inputImage.c >= 32 && inputImage.d >= 32) {
                        scanner.e.a(scanner.g, Q8.e_2(scanner, inputImage), scanner.f.a)
                    } else {
                        Tasks.c(MlKitException("InputImage width and height should be at least 32!", 3))
                    }
                }
                val imageWidth = inputImage.c
                val imageHeight = inputImage.d
                // The follow-up task also takes the image width and height.
                val task: Task<*> = detection.n(f8.d_2(scanner, imageWidth, imageHeight))
                val successListener = ScanCallback(1, ScanResultCallback(8, resultHandler))
                val resultTask = task as c7.p_2<Any?>
                val mainExecutor = c7.i_2.a
                // Success and failure listeners run on the main executor, so the result handler is
                // called there.
                resultTask.e(mainExecutor, successListener)
                resultTask.d(mainExecutor, ScanFailureCallback(2))
                resultTask.b(ScanCallback(2, settableProxy))
                // The future completes here, right after the listeners are attached, before any
                // scan result arrives.
                completer.set(null)
                return
            }

            // The failure uses OperationCanceledException, and the proxy and scanner are never
            // touched.
            completer.setException(OperationCanceledException("ImageAnalysis is detached"))
        }
    }
