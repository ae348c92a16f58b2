/*
 * Grid adapter for camera gallery items: it hands the chain and the three callbacks to the base
 * adapter and inflates every row as a CameraGalleryViewHolder over ItemCameraGalleryBinding.
 */
package app.gallery5

import android.view.LayoutInflater
import android.view.ViewGroup
import app.camera.connection2.ReferenceInvoker
import app.chain.CompletableChain
import app.flow.FunctionAdapter
import app.gallery4.PhotoViewHolder
import app.reactive.Scheduler
import app.reactive.schedulers.SchedulersProvider
import app.search.SearchStateLoader
import app.gallery4.GalleryAdapter as BaseGalleryAdapter
import com.evrerex.oneleicaapp.databinding.ItemCameraGalleryBinding

class GalleryAdapter(
    favoriteHandler: SearchStateLoader,
    mediumDecisionResolver: FunctionAdapter,
    thumbnailGetter: ReferenceInvoker,
    val completableChain: CompletableChain,
    val getDownloadedIcon: DownloadedIconGetter
) : BaseGalleryAdapter(completableChain, favoriteHandler, mediumDecisionResolver, thumbnailGetter) {

    override fun createViewHolder(viewGroup: ViewGroup): PhotoViewHolder {
        // attachToParent is false because RecyclerView adds the item view to its parent itself.
        val viewBinding = ItemCameraGalleryBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return CameraGalleryViewHolder(this, viewBinding)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        // viewType is ignored, so every row gets the same layout and holder.
        return createViewHolder(parent)
    }

    val scheduler: Scheduler = SchedulersProvider.scheduler()
}
