/*
 * Routes each value into a LocalMetaDataDao by a branch number fixed at construction, so one class
 * serves five event streams. Branches 0 and 1 pass a Boolean favorite flag to the dao. Branch 2
 * toggles the favorite of the selected media on a long tap, and branch 3 rebuilds a
 * FavoriteIconViewState from MediaInfo into the favorites map. Any other branch records the
 * selected id. The subject emits only for the selected media, so selectedMediaId and the favorites
 * map together decide what the view receives.
 */
package app.media

import app.functions.Consumer
import app.camera.metadata.LocalMetaDataDao
import app.lambdas.DispatchingLambda
import app.media2.MediaInfo
import app.logging.AppLogger

internal class MediaEventConsumer(
    private val presenter: LocalMetaDataDao,
    private val branch: Int,
) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (branch) {
            0 -> {
                val isChecked = value as Boolean
                presenter.updateFavorite(isChecked)
            }

            1 -> {
                val isFavorite = value as Boolean
                presenter.applyFavorite(isFavorite)
            }

            2 -> {
                val dao = presenter
                val selectedId = dao.selectedMediaId
                if (selectedId == null) {
                    AppLogger.instance.log("Cannot handle long tap for mediaId: $selectedId")
                } else {
                    val favoriteIconViewState = dao.favorites.get(selectedId)
                    // Missing or disabled states are ignored; otherwise the flag is inverted, so a
                    // favorite item is applied as non-favorite.
                    if (favoriteIconViewState != null && favoriteIconViewState.isEnabled) {
                        val isFavorite = favoriteIconViewState.isFavorite
                        dao.applyFavorite(!isFavorite, onComplete = DispatchingLambda(9, dao))
                    }
                }
            }

            3 -> {
                val mediaInfo = value as MediaInfo
                val dao = presenter
                // The subject must already hold a state: null throws, and a different type throws
                // ClassCastException.
                val favoriteIconViewState =
                    dao.subject.current()!! as FavoriteIconViewState
                val isFavorite = mediaInfo.isFavorite ?: false
                // Only media without videoInfo become enabled, which is the flag branch 2 checks
                // before toggling.
                val isEnabled = mediaInfo.videoInfo == null
                val updated = favoriteIconViewState.copy(
                    mediaInfo.mediaId,
                    isFavorite,
                    isEnabled = isEnabled,
                    isVisible = favoriteIconViewState.isVisible
                )
                dao.favorites[updated.id] = updated
                if (mediaInfo.mediaId == dao.selectedMediaId) {
                    dao.subject.emit(updated)
                }
            }

            else -> {
                val s = value as String
                val dao = presenter
                dao.selectedMediaId = s
                run {
                    // With an empty map or an unknown id, the selection is stored but nothing is
                    // emitted.
                    if (dao.favorites.isEmpty())
                        return;
                    else {
                        val state = dao.favorites.get(s)
                        if (state == null) {
                            return;
                        }
                        dao.subject.emit(state)
                        return;
                    }
                }
            }
        }
    }
}
