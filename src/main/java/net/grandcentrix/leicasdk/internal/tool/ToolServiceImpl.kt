package net.grandcentrix.leicasdk.internal.tool

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.leicasdk.tool.ToolService
import net.grandcentrix.libleica.CaiValidationResult
import net.grandcentrix.libleica.ExifInfo
import net.grandcentrix.libleica.Metadata
import net.grandcentrix.libleica.ResultCode
import net.grandcentrix.libleica.SupportedCamera

/**
 * Class used to access Tool methods.
 */
internal class ToolServiceImpl(
    private val mToolService: net.grandcentrix.libleica.ToolService,
    private val mScheduler: Scheduler
) : ToolService {

    /**
     * The secondary constructor defaults to Schedulers.io(), because each Single below makes a
     * blocking native call when it is subscribed.
     */
    constructor(toolService: net.grandcentrix.libleica.ToolService) : this(
        toolService,
        Schedulers.io()
    )

    /**
     * Extracts the embedded jpeg image from a DNG to a new JPEG file.
     *
     * @param sourceDng path of the source DNG file.
     * @param outputJpeg path of the output JPEG file.
     * @return Single emitting [outputJpeg] once the embedded jpeg has been saved to it.
     */
    override fun extractEmbeddedJpeg(sourceDng: String, outputJpeg: String) =
        Single.defer { extractEmbeddedJpegSingle(sourceDng, outputJpeg) }
            .subscribeOn(mScheduler)

    /**
     * Gets the Exif info from a DNG file saved on the local filesystem.
     *
     * @param filePath The local file system path to the DNG file.
     *
     * @return Single with the Exif info for the DNG file.
     */
    override fun getExifInfo(filePath: String) =
        Single.defer { exifInfoFromPathSingle(filePath) }.subscribeOn(mScheduler)

    /**
     * Gets the Exif info from a DNG file as a byte array.
     *
     * @param data Byte array containing the DNG data.
     *
     * @return Single with the Exif info for the DNG file.
     */
    override fun getExifInfo(data: ByteArray) =
        Single.defer { exifInfoFromBytesSingle(data) }.subscribeOn(mScheduler)

    /**
     * @return the list of all supported cameras.
     */
    override fun getSupportedCameras(): List<SupportedCamera> = mToolService.supportedCameras

    /**
     * @param path Path to DNG file on the filesystem.
     * @return Metadata for the requested DNG.
     */
    override fun loadMetadataFromPath(path: String): Metadata {
        // This runs synchronously on the calling thread. No scheduler is applied, unlike the
        // Single-returning methods.
        return mToolService.loadMetadataFromPath(path)
    }

    /**
     * Sets the rating of an image.
     *
     * @param path Absolute path to the image.
     * @param rating The rating of the image.
     * @return True if the rating was updated.
     */
    override fun setImageRating(path: String, rating: Int): Boolean {
        return mToolService.setImageRating(path, rating)
    }

    /**
     * Verifies (validates) the content credentials of an asset (image or video).
     * @param path Absolute path to the asset.
     * @return CaiValidationResult containing the result of the validation.
     */
    override fun verifyAsset(path: String): CaiValidationResult {
        return mToolService.verifyAsset(path)
    }

    /**
     * This runs inside Single.defer, so the native extraction happens on mScheduler once per
     * subscription, not when extractEmbeddedJpeg is called.
     */
    private fun extractEmbeddedJpegSingle(sourceDng: String, outputJpeg: String) =
        mToolService.extractEmbeddedJpeg(sourceDng, outputJpeg).let { result ->
            when (result.code) {
                ResultCode.SUCCESS -> {
                    Single.just(outputJpeg)
                }
                else -> {
                    // Any code other than SUCCESS becomes a LeicaException carrying the native
                    // code and message. Only SUCCESS emits the output path.
                    Single.error<String>(LeicaException(result.code, result.message))
                }
            }
        }

    private fun exifInfoFromPathSingle(filePath: String): Single<ExifInfo> {
        // A null native result is mapped to a DOES_NOT_EXIST error, so subscribers never receive
        // null.
        return when (val exifInfo = mToolService.getExifInfoFromPath(filePath)) {
            null -> Single.error(
                LeicaException(
                    ResultCode.DOES_NOT_EXIST,
                    "ExifInfo cant be read from filePath=$filePath"
                )
            )
            else -> Single.just(exifInfo)
        }
    }

    private fun exifInfoFromBytesSingle(data: ByteArray): Single<ExifInfo> {
        // Null is mapped here the same way as in the path variant, but the message has no source
        // to name.
        return when (val exifInfo = mToolService.getExifInfoFromBytes(data)) {
            null -> Single.error(
                LeicaException(
                    ResultCode.DOES_NOT_EXIST,
                    "ExifInfo cant be read"
                )
            )
            else -> Single.just(exifInfo)
        }
    }
}
