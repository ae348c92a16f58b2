/*
 * Maps media info in two steps chosen by mode, applied in sequence. Mode 0 turns a MediaObjectInfo
 * into a pair of a download flag and that info. Mode 1 takes such a pair to an Observable of
 * PersistenceAndPermissionState. The input is cast for each mode, so passing the wrong kind of
 * input fails at the cast.
 */
package app.media2

import net.grandcentrix.libleica.DownloadSupported
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.MediaObjectInfo
import app.gallery2.AllowedDownload
import app.download.support.ForbiddenDownload
import app.download.support.FullyAllowedDownload
import app.persistence.observePersisted
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal class MediaInfoMapper(private val repository: MediaObjectProvider, private val mode: Int) :
    Function<Any, Any> {

    override fun apply(input: Any): Any {
        when (mode) {
            0 -> {
                val info = input as MediaObjectInfo
                return info.formatInfos.run {
                    // The flag is true when there is no VIDEO entry. Otherwise the first VIDEO
                    // entry decides: only DownloadSupported.YES gives true, and NEVER and
                    // WITH_FIRMWARE_UPDATE both give false.
                    if (isNotEmpty() && any { it.format == FileFormat.VIDEO }) {
                        find { it.format == FileFormat.VIDEO }
                            ?.run {
                                when (downloadSupported) {
                                    DownloadSupported.NEVER -> ForbiddenDownload
                                    DownloadSupported.WITH_FIRMWARE_UPDATE -> AllowedDownload
                                    DownloadSupported.YES -> FullyAllowedDownload
                                }
                            } == FullyAllowedDownload
                    } else {
                        true
                    }
                } to info
            }

            else -> {
                val (persistedEnabled, info) = input as Pair<Boolean, MediaObjectInfo>
                // A false flag gives a single disabled state at once, without looking at persisted
                // storage.
                return if (!persistedEnabled) {
                    Observable.just(PersistenceAndPermissionState(false, false))
                } else {
                    // Entries without a uniqueId are dropped, and for a repeated uniqueId string
                    // the last fileSize wins. Each persisted value becomes
                    // PersistenceAndPermissionState(value, true) through TO_ENABLED.
                    info.formatInfos.filter { it.uniqueId != null }.associate { info ->
                        info.uniqueId.toString() to info.fileSize
                    }.let { data ->
                        repository.persistedMediaObjectsStorage
                            .observePersisted(data, info.baseName)
                            .map(ResultMapper.TO_ENABLED)
                    }
                }
            }
        }
    }
}
