package net.grandcentrix.leicasdk.tool

import io.reactivex.rxjava3.core.Single
import net.grandcentrix.libleica.CaiValidationResult
import net.grandcentrix.libleica.ExifInfo
import net.grandcentrix.libleica.Metadata
import net.grandcentrix.libleica.SupportedCamera

/**
 * Tools that work on asset files given by path or bytes. extractEmbeddedJpeg and getExifInfo
 * return Singles. verifyAsset, loadMetadataFromPath, setImageRating and getSupportedCameras return
 * their results directly, so the calling thread waits until the work on the file is done.
 * setImageRating reports failure as false rather than throwing.
 */
interface ToolService {

    /**
     * Extracts the preview file embedded in the DNG file.
     *
     * @param sourceDng The source file containing the embedded preview.
     * @param outputJpeg The desired output file extracted from the DNG.
     *
     * @return A [Single] that will emit the path to the extracted preview.
     */
    fun extractEmbeddedJpeg(sourceDng: String, outputJpeg: String): Single<String>

    /**
     * Gets all EXIF information from an asset.
     *
     * @param filePath The path to the asset containing the EXIF info.
     *
     * @return A [Single] that will emit the extracted [ExifInfo].
     */
    fun getExifInfo(filePath: String): Single<ExifInfo>

    /**
     * Gets all EXIF information from an asset.
     *
     * @param data A byte array of the asset containing the EXIF info.
     *
     * @return A [Single] that will emit the extracted [ExifInfo].
     */
    fun getExifInfo(data: ByteArray): Single<ExifInfo>

    /**
     * Verifies an asset with Content Authenticity Initiative (CAI), i.e. checks the digital signature in an asset.
     *
     * @param path The path to the asset.
     *
     * @return The result of the verification process.
     */
    fun verifyAsset(path: String): CaiValidationResult

    /**
     * Loads basic image metadata such as rating and color from a file.
     *
     *
     * @param path The path to the asset for which the metadata has to be loaded.
     *
     * @return The [Metadata] object if loading was successful.
     */
    fun loadMetadataFromPath(path: String): Metadata

    /**
     * Sets the rating on an image.
     *
     * @param path The path to the asset for which the rating has to be set.
     *
     * @param rating The rating to set.
     *
     * @return True, if the setting of the image rating succeeded.
     */
    fun setImageRating(path: String, rating: Int): Boolean

    /**
     * Gets the supported cameras.
     */
    fun getSupportedCameras(): List<SupportedCamera>

}
