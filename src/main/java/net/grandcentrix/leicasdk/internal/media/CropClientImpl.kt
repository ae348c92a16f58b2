/*
 * Crops a JPEG file on disk and records its rotation, writing the result back to the same path.
 * crop decodes and crops only when at least one edge margin is nonzero. It cuts a sub-bitmap whose
 * axes depend on whether the image is landscape or portrait, then re-encodes it over the original
 * through writeToBitmap. Rotation is recorded afterwards in the Exif orientation tag rather than
 * applied to the pixels. Handled failures return CROP_FAILED, and success returns a payload
 * holding the path.
 */
package net.grandcentrix.leicasdk.internal.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.FileOutputStream
import java.io.IOException

import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.libleica.CropClient
import net.grandcentrix.libleica.ImageOrientation
import net.grandcentrix.libleica.Result
import net.grandcentrix.libleica.ResultCode
import net.grandcentrix.libleica.ResultPayload

import androidx.exifinterface.media.ExifInterface

/**
 * Crop/Rotate client that processes the image file in place.
 * Rotation is not applied to the pixels; the [ExifWriter] writes the Exif orientation instead.
 */
class CropClientImpl : CropClient() {

    private val tag = "CropClientImpl"

    // JPEG quality used when re-encoding the cropped image
    private val jpegCompressionRate = 90

    /**
     * Returns false if opening the file, compressing or flushing throws, which includes a null
     * bitmap reaching the non-null assertion. The close in finally releases the file handle on
     * both the success and failure paths, and an error while closing is ignored.
     */
    private fun writeToBitmap(bitmap: Bitmap?, imagePath: String, compress: Int): Boolean {
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(imagePath)
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, compress, out)
            out.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            try {
                if (null != out) {
                    out.close()
                }
            } catch (ignored: IOException) {
            }

        }
        return true
    }


    override fun crop(path: String, cropTop: Int, cropBottom: Int, cropLeft: Int, cropRight: Int, orientation: ImageOrientation): Result {
        val needRotate = orientation != ImageOrientation.TOP
        // Margins are in pixels; when all four are zero the file is never decoded or rewritten.
        val needCrop = !(cropTop == 0 && cropBottom == 0 && cropLeft == 0 && cropRight == 0)
        if (needCrop) {
            val input = BitmapFactory.decodeFile(path)
                    ?: return Result(ResultCode.CROP_FAILED, null, null)
            val width = input.width
            val height = input.height
            val sizeX: Int
            val sizeY: Int
            val originX: Int
            val originY: Int
            // For a landscape image, 4000x3000 with left 100, right 200, top 50, bottom 150 gives
            // a 3700x2800 region starting at (100,50). For a portrait image, 3000x4000 with the
            // same margins swaps the edges: 2800x3700 starting at (50,100).
            if (width > height) {
                sizeX = width - (cropLeft + cropRight)
                sizeY = height - (cropTop + cropBottom)
                originX = cropLeft
                originY = cropTop
            } else {
                // portrait image: the crop edges are applied rotated by 90 degrees
                sizeX = width - (cropTop + cropBottom)
                sizeY = height - (cropLeft + cropRight)
                originX = cropTop
                originY = cropLeft
            }

            val output: Bitmap?
            try {
                // createBitmap throws IllegalArgumentException when the region is empty or falls
                // outside the source, for example when the margins add up to more than the width;
                // that is reported as CROP_FAILED rather than propagated.
                output = Bitmap.createBitmap(input, originX, originY, sizeX, sizeY)
            } catch (e: IllegalArgumentException) {
                OLSLog.v(tag, "Can't crop image with path=$path orientation=$orientation Error: " + e.message)
                return Result(ResultCode.CROP_FAILED, null, null)
            }

            if (!writeToBitmap(output, path, jpegCompressionRate)) {
                OLSLog.v(tag, "Can't crop image with path=$path orientation=$orientation")
                return Result(ResultCode.CROP_FAILED, null, null)
            }

            if (output == null) {
                return Result(ResultCode.CROP_FAILED, null, null)
            }

            if (!writeToBitmap(output, path, jpegCompressionRate)) {
                OLSLog.v(tag, "Can't crop image with path=$path orientation=$orientation")
                return Result(ResultCode.CROP_FAILED, null, null)
            }
        }

        // Every orientation except TOP reaches this step, and it runs after any crop write, so the
        // tag lands in the file as it stands at that point.
        if (needRotate) {
            // Exif orientation tag value
            var exifOrientation = 1
            // These are the standard Exif orientation codes: 3 means rotated 180 degrees, 6 means
            // rotate 90 degrees clockwise to display, 8 means 90 degrees counter-clockwise; any
            // other orientation keeps 1, the normal orientation.
            when (orientation) {
                ImageOrientation.LEFT -> exifOrientation = 8
                ImageOrientation.BOTTOM -> exifOrientation = 3
                ImageOrientation.RIGHT -> exifOrientation = 6
                else -> {
                }
            }

            try {
                // ExifInterface edits the tag in the file at path; saveAttributes throws
                // IOException if the file can't be rewritten.
                val exifWriter = ExifInterface(path)
                exifWriter.setAttribute(ExifInterface.TAG_ORIENTATION, "" + exifOrientation)
                exifWriter.saveAttributes()
            } catch (e: IOException) {
                OLSLog.v(tag, "Can't rotate image with path=$path orientation=$orientation Error: " + e.message)
                return Result(ResultCode.CROP_FAILED, null, null)
            }
        }

        // The output replaces the input file, so the payload carries only that same path.
        val payload = ResultPayload(path, null, null, null, null, null, null, null, null, null, null, null)
        return Result(ResultCode.SUCCESS, payload, null)
    }

}
