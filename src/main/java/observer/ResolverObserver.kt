/*
 * Reacts to content changes in one of two ways, chosen by the kind each constructor fixes. The
 * Handler/Uri constructor sets kind 0, and onChange then resolves the stored request's target,
 * layout and prevFrozenParams through AuthorizationHelper and passes the result back into the
 * request. The other constructor sets kind 1, and onChange hands its three stored objects to
 * MediaObserverCoroutine.restartLoading.
 */
package observer

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import app.gallery3.GalleryContext
import app.gallery3.MediaObserverCoroutine
import kotlin.jvm.internal.Ref
import producer.CoroutineScope

/**
 * Content observer with two behaviours: kind 0 refreshes an [AuthorizationRequest],
 * kind 1 restarts media loading.
 */
class ResolverObserver : ContentObserver {
    val target: Any?
    val kind: Int
    val source: Any?
    val uri: Any?

    constructor(observer: Ref.ObjectRef<*>, scope: CoroutineScope, context: GalleryContext) : super(null) {
        kind = 1
        source = observer
        uri = scope
        target = context
    }

    constructor(request: AuthorizationRequest, handler: Handler?, resolver: ContentResolver, uri: Uri) : super(handler) {
        kind = 0
        target = request
        source = resolver
        this.uri = uri
    }

    override fun onChange(selfChange: Boolean) {
        when (kind) {
            0 -> {
                val request = target as AuthorizationRequest
                request.invoke(AuthorizationHelper.resolve(request.target, request.layout, request.prevFrozenParams))
            }

            else -> {
                // These casts rely on the kind-1 constructor's field layout: source holds the
                // ObjectRef, uri the scope and target the context.
                MediaObserverCoroutine.restartLoading(source as Ref.ObjectRef<*>, uri as CoroutineScope, target as GalleryContext)
            }
        }
    }
}
