// Stand-in for CameraX's lifecycle provider (see CameraX.kt): binds use cases to a lifecycle and
// unbinds them when it ends; the host has no camera, so nothing delivers frames.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    private val bound = mutableMapOf<UseCase, LifecycleOwner>()

    /** The use cases bound now. */
    val boundUseCases: Set<UseCase> get() = bound.keys

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        useCases.forEach { bound[it] = owner }
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                bound.entries.removeAll { it.value === owner }
            }
        })
    }

    fun unbindAll() {
        bound.clear()
    }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
    }
}
