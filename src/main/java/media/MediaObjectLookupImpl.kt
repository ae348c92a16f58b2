package media

import app.media2.MediaObjectLookup
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.PublishProcessor

/** The phone repository's change source: a path's changes as they are published. */
class MediaObjectLookupImpl : MediaObjectLookup {
    val changes: PublishProcessor<String> = PublishProcessor.create()

    override fun getMediaObjectByPath(photoPath: String): Flowable<*> = changes.filter { it == photoPath }
}
