package camera

import app.gallery2.PhotoFileType
import io.reactivex.rxjava3.core.Single
import selection.SelectionUseCase

/** Groups the selected camera media by file type, from the camera's media repository. */
class CameraMediaLoader(private val useCase: SelectionUseCase) {
    fun loadFiles(ids: List<String>): Single<Map<PhotoFileType, List<String>>> =
        useCase.photoRepository.firstOrError().subscribeOn(useCase.scheduler)
            .flatMap { repository -> useCase.groupByType(ids, repository) }
}
