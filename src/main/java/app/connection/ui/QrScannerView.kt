package app.connection.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.addcamera.ConnectionCallbacks
import app.databinding.PreviewBinding
import app.multiplex.MultiFactory

/** Camera preview with a scanner that runs while the view is attached to a window. */
@SuppressLint("ViewConstructor")
class QrScannerView(context: Context) : ConstraintLayout(context, null, 0), LifecycleOwner {

    private val binding = PreviewBinding.inflate(LayoutInflater.from(context), this, true)

    var scanner: ConnectionCallbacks? = null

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
        // DESTROYED stops observers bound to this owner.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    private fun setupScanner(context: Context) {
        // Codes scanned while scanner is null are dropped.
        MultiFactory(context, this@QrScannerView, binding.previewView) { code ->
            scanner?.onQrCodeScanned(code)
        }
    }
}
