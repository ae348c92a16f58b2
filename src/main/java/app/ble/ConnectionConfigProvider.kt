/*
 * Acts as a no-argument factory: an integer module, fixed at construction, selects which value
 * each invoke call produces. The results are unrelated in type, among them fixed SettingType
 * lists, maps from SettingValue to SettingValueRes, an Array of BLE ScanFilter objects, a details
 * adapter, tab descriptors, ServiceLocator providers and a disk cache sized from the storage
 * volume. Several modules only write a log line and return Unit, and modules 10 and 11 throw. No
 * state is kept between calls, so each invoke rebuilds its lists, maps, arrays, adapter or cache.
 * Callers must cast the Any result to the type their module yields.
 */
package app.ble

import android.bluetooth.le.ScanFilter
import android.os.ParcelUuid
import android.os.StatFs
import app.bluetooth3.ServiceLocator
import app.camera.settings3.SettingValueRes
import camera.CameraModel
import app.compose2.CenteredTab
import app.firmwareupdate.DetailsAdapter
import app.firmwareupdate.FirmwareStateDiffCallback
import logging.AppLogger
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import java.util.Arrays
import java.util.LinkedHashSet
import java.util.ServiceConfigurationError

/**
 * Any module outside 0 to 23, negatives included, falls through to the disk-cache else branch.
 */
class ConnectionConfigProvider(private val module: Int) : () -> Any {
    override fun invoke(): Any {
        // One Unit value shared by the branches that only log or do nothing.
        val unit = Unit

        // Every branch returns or throws inside its block, so the value of the when expression
        // itself is never used.
        return when (module) {

            // Module 0 wraps a single F.U(1) in an insertion-ordered set, passes it to D.p_2 and
            // returns whatever that yields.
            0 -> {
                val set = LinkedHashSet<F.U>()
                set.add(F.U(1))
                return D.p_2(set)
            }

            // Modules 1, 4 and 23 differ only in the message logged before returning Unit.
            1 -> {
                AppLogger.logger.log("WifiInstructions becomes inactive")
                return unit
            }

            // The array spread into Arrays.asList is empty, so the iterator yields nothing and
            // T6.a6_2.b receives an empty list. Any Throwable while the iterator is created is
            // rethrown as ServiceConfigurationError, with the original as its cause.
            2 -> {
                val iterator = try {
                    Arrays.asList(*arrayOf<I4.c_2>()).iterator()
                } catch (e: Throwable) {
                    throw ServiceConfigurationError(e.message, e)
                }

                return T6.a6_2.b(iterator.asSequence().toList())
            }

            // Same steps as module 2 with the element type I4.b_2, so the list handed on is also
            // empty.
            3 -> {
                val iterator = try {
                    Arrays.asList(*arrayOf<I4.b_2>()).iterator()
                } catch (e: Throwable) {
                    throw ServiceConfigurationError(e.message, e)
                }

                return T6.a6_2.b(iterator.asSequence().toList())
            }

            4 -> {
                AppLogger.logger.log("CameraConnection: Connection process completed.")
                return unit
            }

            // Modules 5 and 6 return fixed read-only SettingType lists in the order written, built
            // anew on each call.
            5 -> {

                return listOf(
                    SettingType.LENS_DETECTION,
                    SettingType.SELECTED_LENS_M,
                    SettingType.SELECTED_LENS_R,
                )
            }

            6 -> {

                return listOf(
                    SettingType.SELF_TIMER_ENABLED,
                    SettingType.SELF_TIMER,
                )
            }

            // Modules 7 and 16 return Unit with no side effect.
            7 -> {
                return unit
            }

            // A new adapter with a new FirmwareStateDiffCallback(0) is built on every call for
            // this module.
            8 -> {
                return DetailsAdapter(FirmwareStateDiffCallback(0))
            }

            // The result is an Array<ScanFilter> in which each filter sets only a service UUID,
            // with no name or address restriction. distinct() compares ParcelUuid by its parsed
            // UUID value, so the letter case of the hex strings does not split one UUID into two
            // filters.
            9 -> {
                // Several models map to the same service UUID, so distinct() leaves one ScanFilter
                // entry per UUID rather than one per model, in order of first appearance.
                return listOf(
                    CameraModel.LEICA_DLUX_7,
                    CameraModel.LEICA_VLUX5,
                    CameraModel.LEICA_CLUX,
                    CameraModel.LEICA_Q2,
                    CameraModel.LEICA_Q2_M,
                    CameraModel.LEICA_Q3,
                    CameraModel.LEICA_SL2,
                    CameraModel.LEICA_SL2_S,
                    CameraModel.LEICA_M11_M,
                    CameraModel.LEICA_M11,
                )
                    .map { camera ->
                        // Service UUID chosen by the camera's position in the enum
                        ParcelUuid.fromString(
                            when (camera.ordinal) {
                                0 -> "6966BEE5-EA7C-42B9-8EBB-502D4BA79AE8"
                                28 -> ""
                                3, 4, 5, 6, 7 -> "0000f001-db4c-4549-4341-43414d455241"
                                else -> "F5DCFD1D-D69F-4AAA-BEF7-4EE2FC6E0805"
                            }
                        )
                    }
                    .distinct()
                    .map { serviceParcelUuid ->
                        ScanFilter.Builder().setServiceUuid(serviceParcelUuid).build()
                    }
                    .toTypedArray()
            }

            // Modules 10 and 11 throw IllegalStateException with the message "no provided" instead
            // of returning a value.
            10 -> {
                error("no provided")
            }

            11 -> {
                error("no provided")
            }

            // Modules 12 to 15 all return ServiceLocator.defaultProvider as read at the time of
            // the call.
            12 -> {
                return ServiceLocator.defaultProvider
            }

            13 -> {
                return ServiceLocator.defaultProvider
            }

            14 -> {
                return ServiceLocator.defaultProvider
            }

            15 -> {
                return ServiceLocator.defaultProvider
            }

            16 -> {
                return unit
            }

            // The two CenteredTab values keep the order written, and their integers are passed
            // through unchanged.
            17 -> {
                return listOf(
                    CenteredTab(2132018302), CenteredTab(2132018301),
                )
            }

            18 -> {
                return w4.b_2.a
            }

            19 -> {
                return w4.m_2.a
            }

            // Module 20 maps six drive-mode values and USB_MODE_ASK_EVERY_TIME to SettingValueRes
            // pairs of integers. The USB entry has null as its second value, so consumers must
            // handle a missing second integer.
            20 -> {
                val pairs = arrayOf<Pair<SettingValue, SettingValueRes>>(
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.DRIVE_MODE_CONTINUOUS_SLOW,
                        SettingValueRes(
                            2132018466,
                            2131231176
                        )
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.DRIVE_MODE_CONTINUOUS,
                        SettingValueRes(
                            2132018468,
                            2131231178
                        )
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.DRIVE_MODE_CONTINUOUS_5_FPS_12_BIT_AF,
                        SettingValueRes(
                            2132018470,
                            2131231179
                        )
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.DRIVE_MODE_CONTINUOUS_MEDIUM_FAST,
                        SettingValueRes(
                            2132018476, 2131231181)

                    ),

                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.DRIVE_MODE_CONTINUOUS_FAST,
                        SettingValueRes(
                            2132018478,
                            2131231182
                        )
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.DRIVE_MODE_CONTINUOUS_SUPER_FAST,
                        SettingValueRes(
                            2132018481,
                            2131231175
                        )
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.USB_MODE_ASK_EVERY_TIME,
                        SettingValueRes(2132018897, null),
                    )
                )
                // toMap keeps the array's order in the map, and a repeated key would let the later
                // pair win. Here all seven keys are distinct, so the map has seven entries.
                return pairs.toMap()
            }

            21 -> {
                // Module 21 repeats module 20's seven keys. Each of the six drive modes gets a
                // different first integer but the same second one, for example
                // DRIVE_MODE_CONTINUOUS_SLOW gets 2132018467 here instead of 2132018466. Five
                // self-timer entries are then added.
                val pairs = arrayOf<Pair<SettingValue, SettingValueRes>>(

                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.DRIVE_MODE_CONTINUOUS_SLOW,
                        SettingValueRes(
                            2132018467,
                            2131231176
                        )
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.DRIVE_MODE_CONTINUOUS,
                        SettingValueRes(
                            2132018469,
                            2131231178
                        )
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.DRIVE_MODE_CONTINUOUS_5_FPS_12_BIT_AF,
                        SettingValueRes(
                            2132018471,
                            2131231179
                        )
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.DRIVE_MODE_CONTINUOUS_MEDIUM_FAST,
                        SettingValueRes(
                            2132018477, 2131231181)

                    ),

                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.DRIVE_MODE_CONTINUOUS_FAST,
                        SettingValueRes(
                            2132018479,
                            2131231182
                        )
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.DRIVE_MODE_CONTINUOUS_SUPER_FAST,
                        SettingValueRes(
                            2132018482,
                            2131231175
                        )
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.USB_MODE_ASK_EVERY_TIME,
                        SettingValueRes(2132018897, null),
                    ),

                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.SELFTIMER_ENABLED_OFF,
                        SettingValueRes(2132017958, 2131231220),
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.SELFTIMER_2S,
                        SettingValueRes(2132018776, 2131231217),
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.SELFTIMER_6S,
                        SettingValueRes(2132018778, 2131231219),
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.SELFTIMER_12S,
                        SettingValueRes(2132018775, 2131231216),
                    ),
                    Pair<SettingValue, SettingValueRes>(
                        SettingValue.SELFTIMER_30S,
                        SettingValueRes(2132018777, 2131231218),
                    )
                )
                // Twelve distinct keys, so the map has twelve entries in the order listed.
                return pairs.toMap()
            }

            22 -> {
                // Module 22 uses its own drive-mode keys named by frame rate and bit depth. Some
                // reuse module 21's integers, for example DRIVE_MODE_CONTINUOUS_2_FPS_14_BIT_AF
                // has the same 2132018467 and 2131231176 as module 21's SLOW entry. The USB and
                // self-timer entries are identical to module 21's.
                val pairs = arrayOf(
                    Pair(SettingValue.DRIVE_MODE_CONTINUOUS_2_FPS_14_BIT_AF, SettingValueRes(2132018467, 2131231176)),
                    Pair(SettingValue.DRIVE_MODE_CONTINUOUS_4_FPS_14_BIT_AF, SettingValueRes(2132018469, 2131231178)),
                    Pair(SettingValue.DRIVE_MODE_CONTINUOUS_5_FPS_14_BIT_AF, SettingValueRes(2132018472, 2131231179)),
                    Pair(SettingValue.DRIVE_MODE_CONTINUOUS_5_FPS_12_BIT_AF, SettingValueRes(2132018471, 2131231179)),
                    Pair(SettingValue.DRIVE_MODE_CONTINUOUS_6_FPS_14_BIT, SettingValueRes(2132018473, 2131231180)),
                    Pair(SettingValue.DRIVE_MODE_CONTINUOUS_7_FPS_12_BIT_AF, SettingValueRes(2132018474, 2131231181)),
                    Pair(SettingValue.DRIVE_MODE_CONTINUOUS_7_FPS_12_BIT, SettingValueRes(2132018475, 2131231181)),
                    Pair(SettingValue.DRIVE_MODE_CONTINUOUS_9_FPS_12_BIT, SettingValueRes(2132018479, 2131231182)),
                    Pair(SettingValue.DRIVE_MODE_CONTINUOUS_15_FPS_12_BIT_AF, SettingValueRes(2132018480, 2131231175)),
                    Pair(SettingValue.DRIVE_MODE_CONTINUOUS_15_FPS_12_BIT, SettingValueRes(2132018482, 2131231175)),
                    Pair(SettingValue.DRIVE_MODE_CONTINUOUS_30_FPS_12_BIT_AF, SettingValueRes(2132018483, 2131231177)),

                    Pair(SettingValue.USB_MODE_ASK_EVERY_TIME, SettingValueRes(2132018897, null)),
                    Pair(
                        SettingValue.SELFTIMER_ENABLED_OFF,
                        SettingValueRes(2132017958, 2131231220)
                    ),
                    Pair(SettingValue.SELFTIMER_2S, SettingValueRes(2132018776, 2131231217)),
                    Pair(SettingValue.SELFTIMER_6S, SettingValueRes(2132018778, 2131231219)),
                    Pair(SettingValue.SELFTIMER_12S, SettingValueRes(2132018775, 2131231216)),
                    Pair(SettingValue.SELFTIMER_30S, SettingValueRes(2132018777, 2131231218)),
                )
                // Seventeen entries result, made of eleven drive modes, one USB mode and five
                // self-timer values, all with distinct keys. Several drive modes share a second
                // integer, such as both 15 FPS entries with 2131231175.
                return pairs.toMap()
            }

            23 -> {
                AppLogger.logger.log("shutter released")
                return unit
            }

            else -> {
                // Any unmatched module, such as 24 or -1, builds a disk cache in a directory that
                // Vg.m_2.e.f derives from the name coil3_disk_cache.
                val fileSystem = Vg.m_2.d
                val cacheDirectory = Vg.m_2.e.f("coil3_disk_cache")
                // 2% of the volume, kept between 10 MB and 250 MB; 10 MB if the volume can't be read
                val maxSize = try {
                    // The directory is created before StatFs is queried, because StatFs needs an
                    // existing path. mkdir's boolean result is ignored, so an existing directory
                    // is fine. mkdir creates only the last path element, and if the directory is
                    // still missing, StatFs throws and the catch below supplies the size.
                    val file = cacheDirectory.g()
                    file.mkdir()
                    val absolutePath = file.absolutePath
                    // blockCountLong times blockSizeLong is the total volume size, not the free
                    // space. For example, 64 GiB gives 1374389534 bytes at 2%, clamped to
                    // 262144000; 1 GiB gives 21474836, kept as is; 256 MiB gives 5368709, raised
                    // to 10485760.
                    val statFs = StatFs(absolutePath)
                    (0.02 * (statFs.blockCountLong * statFs.blockSizeLong)).toLong().coerceIn(
                        10485760L,
                        262144000L,
                    )
                } catch (e: Exception) {
                    // Only Exception is caught, so an Error thrown during the lookup, mkdir or
                    // StatFs still propagates.
                    10485760L
                }
                // A new cache is built from the file system, the directory and the computed size
                // on every call that reaches this branch.
                val cache = z4.b_2(fileSystem, cacheDirectory, maxSize)

                return cache
            }
        }
    }
}
