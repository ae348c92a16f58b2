/*
 * Maps one stream item by mode: modes 0 to 3 pair the repository with the item, mode 4 builds a
 * lookup chain for one media id, and any other mode returns the repository itself.
 */
package app.ui.main

import app.media.mapping.MediaIdMapper
import app.media2.MediaRepository
import app.gallery2.TypeCheckPredicate
import app.rx.Function
import app.rx.maybe.ConditionalSource
import app.rx.maybe.MappedSource
import app.rx.observable.SourceObservable

class MediaMapper(
  val repository: MediaRepository?,
  val mode: Int) : Function<Any, Any?> {

  override fun apply(item: Any): Any? {
    return when (mode) {
      0 -> Pair(repository, item)
      1 -> Pair(repository, item)
      2 -> Pair(repository, item)
      // Unlike modes 0 to 2, this mode throws when the repository is null.
      3 -> Pair(repository!!, item)
      4 -> {
        // In mode 4 the item must be the media content id as a String.
        val mediaContentId = item as String
        val lookup = repository!!.mediaObjects().findById(mediaContentId)
        val source = SourceObservable(lookup, 0)
        val checked = ConditionalSource(0, source, TypeCheckPredicate.INSTANCE)
        MappedSource(checked, MediaIdMapper(mediaContentId, 10), 1)
      }
      else -> repository
    }
  }
}
