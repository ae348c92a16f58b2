package net.grandcentrix.leicasdk.util

import net.grandcentrix.libleica.CameraModel
import net.grandcentrix.libleica.CameraModelDetails
import net.grandcentrix.libleica.PTPConnection
import net.grandcentrix.libleica.SettingResult
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import java.nio.ByteBuffer

/**
 * Conversions between SDK setting types and values and PTP device property codes and payloads.
 * Property codes are UShort to match the 16-bit codes PTP uses. Lookups that return null mean no
 * mapping exists for the input.
 */
interface PtpUtils {

    /**
     * Unlike getSettingResult, this takes the caller's min and max exposure time alongside the raw
     * payload.
     */
    fun getExposureTimeSettingResult(
            cameraModel: CameraModel,
            minExposureTime: Int,
            maxExposureTime: Int,
            payload: ByteBuffer): SettingResult

    /**
     * The camera model is an input, so the same payload bytes may decode to different results for
     * different models.
     */
    fun getSettingResult(cameraModel: CameraModel, settingType: SettingType, payload: ByteBuffer): SettingResult

    /**
     * Inverse of getSettingValue. It encodes a value into the bytes sent as a device property
     * value.
     */
    fun buildDevicePropertyValuePayload(cameraModel: CameraModel, settingValue : SettingValue): ByteArray

    /**
     * Checks if the value is of type string and returns it as a string.
     *
     * @param ptpString The raw PTP to string.
     * @return The string object if the data type is a string.
     */
    fun fromPtpString(ptpString: ByteArray): String?

    /**
     * Used to create correct byte array for PTP data type: Strings
     *
     * @param value The string which is transformed to ptp value.
     * @return The payload of the string
     */
    fun toPtpString(value: String): ByteArray

    /**
     * Returns the device property code for a specified setting value
     * @param cameraModel camera model name of connected camera
     * @param settingValue setting value to resolve the device property code
     */
    fun getDevicePropCode(cameraModel: CameraModel, settingValue: SettingValue): UShort?

    /**
     * Returns the device property code for a specified setting type
     * @param settingType setting type to resolve the device property code
     */
    fun getDevicePropCode(settingType: SettingType): UShort?

    /**
     * Returns the [SettingType] object from a specified PtpDevicePropCode
     */
    fun getSettingType(propCode: UShort): SettingType?

    /**
     * Returns the [SettingValue] object from a specified setting value
     * @param cameraModel camera model name of connected camera
     * @param settingType setting type to resolve the [SettingValue]
     * @param payload setting value to resolve [SettingValue]
     */
    fun getSettingValue(cameraModel: CameraModel, settingType: SettingType, payload: ByteBuffer): SettingValue

    /**
     * Suspends while the details are queried over the given connection.
     */
    suspend fun getCameraModelDetails(connection: PTPConnection): CameraModelDetails
}
