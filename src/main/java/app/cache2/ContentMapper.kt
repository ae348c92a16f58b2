/*
 * Transforms chosen by the type code that need LocalMetaDataRepository: deleting a file and
 * keeping the outcome, loading details for an id, checking an asset's signature, loading metadata,
 * filtering media files, and grouping files into MediaContent. Type 0 yields the Pair<File,
 * Boolean> shape that CacheMapper type 2 turns into Deleted or Failure.
 */
package app.cache2

import app.media2.MediaContent
import app.util2.isAudio
import app.util2.isPicture
import app.util2.isVideo
import java.io.File
import media.deletion.SignatureStatus
import net.grandcentrix.libleica.CaiValidationResultCode

@Suppress("UNCHECKED_CAST")
internal class ContentMapper(private val local: LocalMetaDataRepository, private val type: Int) : Dd.g_2<Any, Any> {

    override fun apply(data: Any): Any {
        return when (type) {
            0 -> {
                val file = data as File
                val deleted = local.storagePermission.deleteFile(file)
                Pair(file, deleted)
            }
            1 -> {
                local.getMediaObjectDetails(data as String)
            }
            2 -> {
                val supported = data as File
                // verify
                val result = local.toolService.verifyAsset(supported.absolutePath)
                // A null verification result, and any code other than VALID or INVALID, both count
                // as SignatureStatus.None.
                if(result != null) {
                    when (result.resultCode) {
                        CaiValidationResultCode.VALID -> {
                            SignatureStatus.Signed
                        }
                        CaiValidationResultCode.INVALID -> {
                            SignatureStatus.Invalid
                        }
                        else -> SignatureStatus.None
                    }
                } else {
                    SignatureStatus.None
                }
            }
            3 -> {
                (data as MediaContent).let {
                    val info = it.lazyInfo.value
                    // Pairs the info with metadata read from the info's own path.
                    Pair(info, local.toolService.loadMetadataFromPath(info.path))
                }
            }
            4 -> {
                val mediaFiles = data as List<File>
                // Files that are not a picture, video or audio are dropped.
                mediaFiles.filter { it.isPicture || it.isVideo || it.isAudio }
            }
            else -> {
                val files = data as List<File>
                // The whole list is passed so the id of one file may depend on its siblings; files
                // given the same id end up in one MediaContent, and the result map is keyed by
                // MediaContent.id.
                files.groupBy { file -> local.computeMediaObjectId(file, files) }
                    .map { entry -> MediaContent(entry.key, ee.n_2.v0(entry.value), null) }
                    .associateBy(MediaContent::id)
            }
        }
    }

}
