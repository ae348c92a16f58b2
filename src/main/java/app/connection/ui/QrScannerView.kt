package app.connection.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.addcamera.ConnectionCallbacks
import app.databinding.PreviewBinding
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executors

/** Camera preview with a scanner that runs while the view is attached to a window. */
@SuppressLint("ViewConstructor")
class QrScannerView(context: Context) : ConstraintLayout(context, null, 0), LifecycleOwner {

    private val binding = PreviewBinding.inflate(LayoutInflater.from(context), this, true)

    var onScanResult: ConnectionCallbacks? = null

    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    init {
        // The lifecycle is CREATED before the scanner is set up, so the scanner receives an owner
        // that is already created.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        setupScanner(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The scanner runs only while attached: attaching moves the lifecycle to STARTED, and
        // detaching ends it.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // CREATED stops observers bound to this owner until the view is attached again.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    private fun setupScanner(context: Context) {
        // Codes scanned while onScanResult is null are dropped.
        val providerFuture = ProcessCameraProvider.getInstance(context)
        // The provider is bound on the main thread, once it is ready.
        providerFuture.addListener({
            val provider = providerFuture.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(binding.previewView.surfaceProvider)
            val scanner = BarcodeScanning.getClient(
                BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
            )
            val analysis = ImageAnalysis.Builder().build()
            // Each frame is closed once the scanner is done with it, so the next one can come.
            analysis.setAnalyzer(Executors.newSingleThreadExecutor()) { frame ->
                val image = frame.image
                if (image == null) {
                    frame.close()
                } else {
                    scanner.process(InputImage.fromMediaImage(image, frame.imageInfo.rotationDegrees))
                        .addOnSuccessListener { codes -> codes.firstOrNull()?.rawValue?.let { onScanResult?.invoke(it) } }
                        .addOnCompleteListener { frame.close() }
                }
            }
            provider.unbindAll()
            provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
        }, ContextCompat.getMainExecutor(context))
    }
}
