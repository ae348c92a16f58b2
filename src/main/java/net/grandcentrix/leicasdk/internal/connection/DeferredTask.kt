/*
 * Runs one of several deferred actions, chosen by the integer kind, on a payload cast to the type
 * that action expects; a kind paired with the wrong payload type fails with a ClassCastException.
 * The actions are independent: some delegate to a single call, some derive a value from the
 * payload (a chosen file representation, a media type, a cache, a size, a system service), one
 * starts or refuses geotagging, and the fallback branch decodes a bitmap. The decode path first
 * reads only the image bounds, then EXIF orientation, chooses a config and a sample and density
 * scale, decodes the pixels, and finally redraws flipped or rotated images upright.
 */
package net.grandcentrix.leicasdk.internal.connection

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.location.LocationManager
import com.evrerex.feature.geotagging.GeotaggingController
import com.evrerex.feature.geotagging.GeotaggingException
import common.Container
import common.SizedCollection
import concurrency.Launcher
import decode.BitmapDecoder
import decode.DecodeResult
import decode.ExifOrientation
import decode.Paints
import device.FileFormat
import device.LocationStatus
import drawing.Stroke
import exif.ExifData
import exifio.ExifStream
import fallbackcache.FallbackCache
import geolocation.LocationRequest
import geolocation.LocationUpdatesTask
import geometry.Outline
import imageloading.ImageLoaderSetup
import imageutil.Buffers
import imageutil.SizeCalculator
import imaging.ImageExtras
import kotlin.math.roundToInt
import logging.Logger
import lrucache.SizeBoundCache
import media.MediaFileDescriptor
import media.MediaItem
import app.media2.MediaRepository
import media.MediaTypeInfo
import mediatype.MediaType
import memcache.CombinedCache
import memcache.MemoryStore
import migration.Migration
import net.grandcentrix.leicasdk.internal.discovery.nsd.NsdDiscoveryProvider
import permissions.Permission
import playservices.ServiceAvailability
import playservices.ServiceAvailabilityBase
import refcache.ReferenceCache
import repository.MediaRepositoryModule
import request.DecodeKeys
import request.SizeKeys
import sizing.SizePrecision
import sizing.TargetSize
import sources.FailureCapturingSource
import state.StateHolder
import streams.SourceInputStream
import tasks.CancelableTask
import util.FileChecks
import app.collections2.ListUtils

/**
 * Runs one of several deferred actions, selected by [kind], on [payload].
 */
class DeferredTask(val kind: Int, val payload: Any) : () -> Any? {
    /**
     * Any kind outside 0 to 11, negative values included, falls into the decode branch, so its
     * payload must be a BitmapDecoder.
     */
    override operator fun invoke(): Any? {
        return when (kind) {
            // The value returned by the static call is passed back unchanged as the task's result.
            0 -> ConnectionServiceImpl.body(payload as ConnectionServiceImpl)
            1 -> NsdDiscoveryProvider.createMulticastLock2(payload as NsdDiscoveryProvider)
            2 -> {
                // The message is logged before execute runs, so it appears even if execute throws.
                Logger.instance.info("BMS migration completed!")
                (payload as Migration).execute()
                // Unit is returned so this branch, like the others, yields a value from the when.
                Unit
            }
            3 -> {
                (payload as MediaFileDescriptor).run {
                    // An empty list is rejected here with the file id in the message, rather than
                    // letting first() fail with a generic NoSuchElementException.
                    if (fileRepresentations.isEmpty()) {
                        throw IllegalStateException("There are no file representations for id = $fileId")
                    }
                    // first representation accepted by FileChecks, else the first one
                    fileRepresentations.find { FileChecks.matches(it) } ?: fileRepresentations.first()
                }
            }
            4 -> {
                (payload as MediaItem).representations.run {
                    // Branch order sets the priority: a DNG and a JPG together win over
                    // everything, then video. For example, [JPG, DNG] gives BOTH_JPG_DNG and [JPG,
                    // VIDEO] gives VIDEO. LTHUMB and VIDEO_THUMB both map to LTHUMB.
                    when {
                        any { it.format == FileFormat.DNG } && any { it.format == FileFormat.JPG } -> MediaTypeInfo(MediaType.BOTH_JPG_DNG, MediaType.BOTH_JPG_DNG.typeId(), MediaType.BOTH_JPG_DNG.formatId(null))
                        // The pattern comes from the first video representation, or is an empty
                        // string when that pattern is null.
                        any { it.format == FileFormat.VIDEO } -> { val pattern = firstOrNull { it.format == FileFormat.VIDEO }?.pattern ?: ""
                            MediaTypeInfo(MediaType.VIDEO, MediaType.VIDEO.typeId(), MediaType.VIDEO.formatId(pattern)) }
                        any { it.format == FileFormat.DNG } -> MediaTypeInfo(MediaType.DNG, MediaType.DNG.typeId(), MediaType.DNG.formatId(null))
                        any { it.format == FileFormat.JPG } -> MediaTypeInfo(MediaType.JPG, MediaType.JPG.typeId(), MediaType.JPG.formatId(null))
                        any { it.format == FileFormat.LTHUMB } -> MediaTypeInfo(MediaType.LTHUMB, MediaType.LTHUMB.typeId(), MediaType.LTHUMB.formatId(null))
                        any { it.format == FileFormat.VIDEO_THUMB } -> MediaTypeInfo(MediaType.LTHUMB, MediaType.LTHUMB.typeId(), MediaType.LTHUMB.formatId(null))
                        else -> { throw IllegalStateException("Unknown file formats -> $this") }
                    }
                }
            }
            5 -> {
                (payload as GeotaggingController).run {
                    // nothing to do while running or when the setting is off
                    if (running.value != true && config.settings.value == true) {
                        (pendingTask as CancelableTask?)?.cancel()

                        // Either fine or coarse location permission is enough to proceed.
                        val hasLocationPermission =
                            permissions.isGranted(Permission.FineLocation) || permissions.isGranted(Permission.CoarseLocation)
                        val bluetoothEnabled = bluetooth.isBluetoothEnabled()

                        // Updates start only when all four checks pass; the service check must
                        // return exactly 0.
                        if (bluetoothEnabled &&
                            hasLocationPermission &&
                            location.isLocationEnabled() &&
                            ServiceAvailability.instance.check(location.context, ServiceAvailabilityBase.MIN_VERSION_CODE) == 0) {

                            // The request is published first. Any earlier updates job is then
                            // cancelled, so updatesJob never keeps an older job running next to
                            // the new one.
                            locationRequests.accept(LocationRequest(locationListener))
                            updatesJob?.cancel(null)
                            updatesJob = Launcher.launch(scope, null, null, LocationUpdatesTask(this, null), 3)
                        } else {
                            // The error is chosen in a fixed order: permission, Bluetooth,
                            // location, then service availability. Bluetooth, location and the
                            // service are queried again here. If the service check now returns 0,
                            // no error is reported.
                            val throwable: GeotaggingException? =
                                when {
                                    !hasLocationPermission -> GeotaggingException.NoLocationPermissionException
                                    !bluetooth.isBluetoothEnabled() -> GeotaggingException.BluetoothIsOffException
                                    !location.isLocationEnabled() -> GeotaggingException.GpsIsOffException
                                    ServiceAvailability.instance.check(location.context, ServiceAvailabilityBase.MIN_VERSION_CODE) == 0 -> null
                                    else -> GeotaggingException.GoogleLocationApiNotAvailableException
                                }
                            if (throwable != null) {
                                // error to log
                                Logger.instance.error(throwable.toString())
                                // notify the observers with error
                                errors.accept(throwable)
                            }

                            // The retry is scheduled whether or not an error was reported.
                            retryLater()
                        }
                    }
                }
                Unit
            }
            6 -> { (payload as MediaRepositoryModule).run {
                MediaRepository(fileStore, mediaCache, preferenceStore, dispatchers) } }
            7 -> { ListUtils.singletonList(payload as Container) }
            8 -> { (payload as ImageLoaderSetup).run {
                // memory cache sized as a share of the app's memory class, with fallbacks when that is unavailable
                val context = appContext as Context
                val percent = try {
                    val am = context.getSystemService(ActivityManager::class.java)!!
                    if (am.isLowRamDevice) .15 else .2
                } catch (e: Exception) {
                    .2
                }
                // The percent is 0.15 or 0.2 here, so this check can only fail if those constants
                // change.
                require(percent in 0.0..1.0) { "percent must be in the range [0.0, 1.0]." }

                val arrayPool = ReferenceCache(4)
                // The memory class is in megabytes. An app with the large-heap flag uses the
                // larger class. If the service lookup fails (a null hits !! and is caught), 256 is
                // used.
                val maxSize = try {
                    val am = context.getSystemService(ActivityManager::class.java)!!
                    val largeHeap = context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP != 0
                    if (largeHeap) am.largeMemoryClass else am.memoryClass
                } catch (e: Exception) {
                    256
                }
                // For example, a memory class of 256 and percent 0.2 give 256*1024*1024 =
                // 268435456 bytes times 0.2, which is truncated to 53687091.
                val value = (percent * (maxSize * 1024L * 1024L)).toLong()
                // A non-positive byte budget falls back to FallbackCache. Both caches and the
                // combined cache share the same array pool.
                val memoryCache: MemoryStore = if (value > 0) SizeBoundCache(value, arrayPool) else FallbackCache(9, arrayPool)
                CombinedCache(memoryCache, arrayPool) }
            }
            9 -> { (payload as StateHolder).run {
                (items as SizedCollection).size() } }
            10 -> { with(payload as LocationStatus) {
                // Returns whatever the system provides for LocationManager, which may be null.
                context.getSystemService(LocationManager::class.java) } }
            11 -> {
                val outline = payload as Outline
                Stroke(outline, 0f) }
            else -> {
                val decoder = payload as BitmapDecoder
                val options = BitmapFactory.Options()
                // Read failures are recorded in t.failure, and the code checks that field after
                // each decode, because BitmapFactory itself only returns null or partial results
                // on stream errors.
                val t = FailureCapturingSource(decoder.imageSource.source())
                // peek() lets the header be read for bounds and EXIF without consuming the buffer
                // that the final decode reads.
                val buffer = Buffers.buffer(t)
                options.inJustDecodeBounds = true
                // With inJustDecodeBounds set, this pass fills outWidth, outHeight, outMimeType
                // and outConfig without allocating pixels.
                BitmapFactory.decodeStream(SourceInputStream(buffer.peek(), 1), null, options)
                (t.failure as Exception?)?.run { throw this }
                // Reset so that the later decode produces a bitmap instead of bounds only.
                options.inJustDecodeBounds = false

                val outMimeType: String? = options.outMimeType
                // In mode 0, EXIF is read only for the four listed MIME types; any other mode
                // reads EXIF for every image.
                val isJpeg = when (decoder.exifPolicy.mode) {
                    0 -> outMimeType == "image/jpeg" || outMimeType == "image/webp" ||
                            outMimeType == "image/heic" || outMimeType == "image/heif"
                    else -> true
                }
                val exifOrientationHelper = when {
                    isJpeg -> {
                        val exif = ExifData(ExifStream(SourceInputStream(buffer.peek(), 1)))
                        // Orientation values 2, 4, 5 and 7 are the mirrored ones in the EXIF
                        // standard, so they mark the image as flipped.
                        val orientation = exif.getIntAttribute(1, "Orientation")
                        val isFlipped = orientation == 2 || orientation == 7 || orientation == 4 || orientation == 5
                        ExifOrientation(isFlipped, exif.rotationDegrees())
                    }
                    else -> ExifOrientation.NONE
                }
                (t.failure as Exception?)?.run { throw this }

                // Decode the bitmap.
                options.inMutable = false

                // A color space is applied only when the request supplies one; otherwise the
                // decoder default stays.
                if ((ImageExtras.extra(decoder.requestOptions, DecodeKeys.COLOR_SPACE) as ColorSpace?) != null) {
                    options.inPreferredColorSpace = ImageExtras.extra(decoder.requestOptions, DecodeKeys.COLOR_SPACE) as ColorSpace
                }
                // The premultiplied extra is cast to a non-null Boolean, so the request must
                // always carry it.
                options.inPremultiplied = ImageExtras.extra(decoder.requestOptions, DecodeKeys.PREMULTIPLIED) as Boolean

                val config = ImageExtras.extra(decoder.requestOptions, DecodeKeys.CONFIG) as Bitmap.Config?
                // A flipped or rotated bitmap is redrawn, so it needs a software config.
                val preferredConfig = if ((exifOrientationHelper.isFlipped || exifOrientationHelper.rotationDegrees > 0) &&
                    (config == null || config == Bitmap.Config.HARDWARE)) { Bitmap.Config.ARGB_8888 } else { config }
                // RGB_565 replaces ARGB_8888 only when the request allows it and the bounds pass
                // reported a JPEG.
                options.inPreferredConfig = if ((ImageExtras.extra(decoder.requestOptions, DecodeKeys.ALLOW_RGB565) as Boolean) &&
                    preferredConfig == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") { Bitmap.Config.RGB_565 } else { preferredConfig }

                // Keep RGBA_F16 when the source uses it, unless a hardware bitmap is requested.
                if (options.outConfig == Bitmap.Config.RGBA_F16 && options.inPreferredConfig != Bitmap.Config.HARDWARE) {
                    options.inPreferredConfig = Bitmap.Config.RGBA_F16
                }

                // These come from the bounds pass; BitmapFactory leaves them non-positive when it
                // could not read the header.
                val outWidth = options.outWidth
                val outHeight = options.outHeight

                // If we could obtain the bitmap's size apply sampling and density to minimize the bitmap.
                if (outWidth > 0 && outHeight > 0) {
                    // Get the bitmap's pre-scaled size.
                    val (outSrcWidth, outSrcHeight) = if (exifOrientationHelper.rotationDegrees == 90 || exifOrientationHelper.rotationDegrees == 270) {
                        // For 90 and 270 degree rotations, width and height are swapped so
                        // sampling targets the upright size. For example, 4000x3000 rotated 90 is
                        // treated as 3000x4000.
                        outHeight to outWidth
                    } else {
                        outWidth to outHeight
                    }

                    // Calculate the sampleSize to load the smallest bitmap possible.
                    val sizeLimit = ImageExtras.extra(decoder.requestOptions, SizeKeys.SIZE_LIMIT) as TargetSize
                    val scaleMode = decoder.requestOptions.scale
                    // width in the upper 32 bits, height in the lower 32 bits
                    val dstSize = SizeCalculator.computeDstSize(
                        outSrcWidth,
                        outSrcHeight,
                        decoder.requestOptions.size,
                        scaleMode,
                        sizeLimit
                    )
                    // The packed long is split back into its halves. For example, a width of 1000
                    // and a height of 750 arrive as (1000 shl 32) or 750.
                    val dstWidth = (dstSize shr 32).toInt()
                    val dstHeight = (dstSize and 0xffffffffL).toInt()
                    // highestOneBit rounds each ratio down to a power of two: 4000/1000 gives 4,
                    // and 4000/1100 = 3 gives 2. A target larger than the source gives 0, which
                    // coerceAtLeast later lifts to 1.
                    val widthSampleSize = Integer.highestOneBit(outSrcWidth / dstWidth)
                    val heightSampleSize = Integer.highestOneBit(outSrcHeight / dstHeight)
                    // Ordinal 0 takes the smaller factor, so both sampled sides stay at or above
                    // the target. Ordinal 1 takes the larger factor, so only one side is
                    // guaranteed to.
                    options.inSampleSize = when (scaleMode.ordinal) {
                        0 -> minOf(widthSampleSize, heightSampleSize)
                        1 -> maxOf(widthSampleSize, heightSampleSize)
                        else -> throw NoWhenBranchMatchedException()
                    }.coerceAtLeast(1)

                    // Calculate the remaining scale factor after sampling.
                    val sampleSize = options.inSampleSize.toDouble()
                    // This is the scale still needed after sampling. For example, 4000 sampled by
                    // 2 is 2000, and a target of 1100 leaves 0.55.
                    val widthPercent = dstWidth / (outSrcWidth / sampleSize)
                    val heightPercent = dstHeight / (outSrcHeight / sampleSize)
                    // Ordinal 0 takes the larger percent so the result covers the target; ordinal
                    // 1 takes the smaller so it fits inside.
                    var scale = when (scaleMode.ordinal) {
                        0 -> maxOf(widthPercent, heightPercent)
                        1 -> minOf(widthPercent, heightPercent)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // With inexact precision the decode never upscales; only downscaling remains.
                    if (decoder.requestOptions.precision == SizePrecision.INEXACT && scale > 1.0) {
                        scale = 1.0
                    }

                    // If the scale is 1 disable the two step sampling mechanism.
                    if (scale == 1.0) {
                        // With inScaled off, BitmapFactory ignores inDensity and inTargetDensity,
                        // so the decode keeps the sampled size.
                        options.inScaled = false
                    } else {
                        options.inScaled = true
                        if (scale > 1) {
                            // BitmapFactory scales by inTargetDensity / inDensity, and using
                            // Int.MAX_VALUE as one side keeps that ratio precise. For example, a
                            // scale of 2 gives an inDensity of round(2147483647/2) = 1073741824.
                            options.inDensity = (Int.MAX_VALUE / scale).roundToInt()
                            options.inTargetDensity = Int.MAX_VALUE
                        } else {
                            options.inDensity = Int.MAX_VALUE
                            // For example, a scale of 0.55 gives an inTargetDensity of
                            // round(2147483647*0.55) = 1181116006.
                            options.inTargetDensity = (Int.MAX_VALUE * scale).roundToInt()
                        }
                    }
                } else {
                    // When the size is unknown, the image is decoded at full size with no scaling.
                    options.inSampleSize = 1
                    options.inScaled = false
                }
                // This decode reads the buffer itself rather than a peek, and use closes it
                // afterwards.
                val intermediateBitmap = buffer.use { BitmapFactory.decodeStream(SourceInputStream(it, 1), null, options) }
                (t.failure as Exception?)?.run { throw this }
                if (intermediateBitmap == null) {
                    throw IllegalStateException(
                        "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not " +
                                "decode the image data read from the image source (e.g. network, disk, or " +
                                "memory) as it's not encoded as a valid image format."
                    )
                }
                // Set the bitmap's density to the display density.
                intermediateBitmap.density = decoder.requestOptions.context.resources.displayMetrics.densityDpi

                // Flip/rotate the bitmap if required.
                val resultBitmap = if (exifOrientationHelper.isFlipped || exifOrientationHelper.rotationDegrees > 0) {
                    // The flip is applied first and then the rotation, both about the bitmap
                    // center, so for orientations 5 and 7 the mirror is applied before the
                    // rotation.
                    val matrix = Matrix()
                    val cx = intermediateBitmap.width / 2f
                    val cy = intermediateBitmap.height / 2f
                    if (exifOrientationHelper.isFlipped) matrix.postScale(-1f, 1f, cx, cy)
                    if (exifOrientationHelper.rotationDegrees > 0) matrix.postRotate(exifOrientationHelper.rotationDegrees.toFloat(), cx, cy)

                    // Rotating about the center can push the bounds off the origin. For example,
                    // 400x300 rotated 90 maps to left 50 and top -50, so the matrix is translated
                    // by (-50, 50).
                    val mappedBounds = RectF(0f, 0f, intermediateBitmap.width.toFloat(), intermediateBitmap.height.toFloat())
                    matrix.mapRect(mappedBounds)
                    if (mappedBounds.left != 0f || mappedBounds.top != 0f) {
                        matrix.postTranslate(-mappedBounds.left, -mappedBounds.top)
                    }

                    when {
                        // For 90 and 270 degrees the target swaps width and height. A null config,
                        // which Bitmap.getConfig() can return, falls back to ARGB_8888.
                        exifOrientationHelper.rotationDegrees == 90 || exifOrientationHelper.rotationDegrees == 270 -> {
                            Bitmap.createBitmap(intermediateBitmap.height, intermediateBitmap.width, intermediateBitmap.config ?: Bitmap.Config.ARGB_8888)
                        }
                        else -> Bitmap.createBitmap(intermediateBitmap.width, intermediateBitmap.height, intermediateBitmap.config ?: Bitmap.Config.ARGB_8888)

                    }.also { result ->
                        Canvas(result).drawBitmap(intermediateBitmap, matrix, Paints.bitmapPaint)
                        // Only the redrawn bitmap is returned, so the intermediate one is recycled
                        // right after drawing.
                        intermediateBitmap.recycle()
                    }
                } else {
                    // Without a flip or rotation, the decoded bitmap is returned as is.
                    intermediateBitmap
                }

                val image = ImageExtras.asImage(BitmapDrawable(decoder.requestOptions.context.resources, resultBitmap))
                // The flag is true whenever sampling or density scaling changed the size from the
                // source, whether smaller or larger.
                DecodeResult(
                    image,
                    options.inSampleSize > 1 || options.inScaled
                )
            }
        }
    }
}
