// Stand-in for CameraX (androidx.camera core, lifecycle and view), which no registry serves: the
// phone's camera is a device, and this host has none. Use cases bind to a lifecycle as CameraX's
// do, the preview shows an empty view and the analysis gets no frames. Only the members the
// add-camera wizard's QR scanner calls.
package androidx.camera.core

import android.media.Image
import java.util.concurrent.Executor

/** A camera use case that a provider binds. */
abstract class UseCase

class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}

class Preview private constructor() : UseCase() {
    /** Where the preview's frames go: a view's surface. */
    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: Any)
    }

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun build(): Preview = Preview()
    }
}

/** The rotation of a frame. */
interface ImageInfo {
    val rotationDegrees: Int
}

/** A camera frame; closing it lets the camera deliver the next one. */
interface ImageProxy : AutoCloseable {
    val image: Image?
    val imageInfo: ImageInfo
    override fun close()
}

class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    var analyzer: Analyzer? = null
        private set
    var executor: Executor? = null
        private set

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    fun clearAnalyzer() {
        analyzer = null
        executor = null
    }

    class Builder {
        fun build(): ImageAnalysis = ImageAnalysis()
    }
}
