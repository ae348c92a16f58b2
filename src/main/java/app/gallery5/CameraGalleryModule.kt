package app.gallery5

import app.media3.MediaObjectRepository
import app.scroll.ScrollEvents
import app.sort.GallerySort
import app.storage.DeviceStorage
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The camera gallery's presenter, over the camera's media repository and the live connection; the
 * media ids that the repository follows load the thumbnails of a new list.
 */
val cameraGalleryModule = module {
    factory {
        val repository = get<MediaObjectRepository>()
        GalleryPresenter(get(), Flowable.just(repository), get(), get(), get(), get(), get(), DeviceStorage(androidContext()), get(),
            GallerySort(get()), ScrollEvents(), repository.getAllMediaObjectIds().toFlowable(BackpressureStrategy.LATEST),
            Schedulers.io(), AndroidSchedulers.mainThread(), get())
    }
}
