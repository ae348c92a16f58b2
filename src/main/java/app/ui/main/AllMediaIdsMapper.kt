/*
 * Maps a media repository to its object ids, each paired with that repository.
 */
package app.ui.main

import app.media2.MediaRepository
import app.rx.Function

object AllMediaIdsMapper : Function<Any, Any> {

    override fun apply(item: Any): Any {
        val repo = item as MediaRepository
        return repo.allMediaObjectIds.map(MediaMapper(repo, 0))
    }
}
