/*
 * Adapts the native PtpUtils to the SDK's PtpUtils interface. Most methods forward their arguments
 * unchanged. Property codes are converted between the native Int-based form and UShort.
 * getCameraModelDetails waits on a native future through awaitDjinniFuture.
 */
package net.grandcentrix.leicasdk.internal.util

import net.grandcentrix.leicasdk.util.PtpUtils
import net.grandcentrix.libleica.CameraModel
import net.grandcentrix.libleica.CameraModelDetails
import net.grandcentrix.libleica.PTPConnection
import net.grandcentrix.libleica.SettingResult
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import java.nio.ByteBuffer

/**
 * Keeps no state of its own, and every result comes from mPtpUtils.
 */
class PtpUtilsImpl(private val mPtpUtils: net.grandcentrix.libleica.PtpUtils) : PtpUtils {
    override fun buildDevicePropertyValuePayload(cameraModel: CameraModel, settingValue: SettingValue): ByteArray {
        return mPtpUtils.buildDevicePropertyValuePayload(cameraModel, settingValue)
    }

    override fun fromPtpString(ptpString: ByteArray): String {
        return mPtpUtils.fromPtpString(ptpString)
    }

    /**
     * awaitDjinniFuture calls get() on the future, so this blocks the calling thread until the
     * camera answers.
     */
    override suspend fun getCameraModelDetails(connection: PTPConnection): CameraModelDetails = awaitDjinniFuture(
        mPtpUtils.getCameraModelDetails(connection)
    )

    override fun getDevicePropCode(settingType: SettingType): UShort? {
        // A null code stays null. toUShort keeps only the low 16 bits of the native value.
        return mPtpUtils.getDevicePropCodeFromType(settingType)?.toUShort()
    }

    override fun getDevicePropCode(cameraModel: CameraModel, settingValue: SettingValue): UShort? {
        // Same conversion as above, but the code is looked up from a concrete value for the given
        // model.
        return mPtpUtils.getDevicePropCodeFromValue(cameraModel, settingValue)?.toUShort()
    }

    /**
     * The minimum and maximum exposure times go to the native parser together with the raw
     * payload.
     */
    override fun getExposureTimeSettingResult(cameraModel: CameraModel, minExposureTime: Int, maxExposureTime: Int, payload: ByteBuffer): SettingResult {
        return mPtpUtils.getExposureTimeSettingResultFromPayload(cameraModel, minExposureTime, maxExposureTime, payload)
    }

    override fun getSettingResult(cameraModel: CameraModel, settingType: SettingType, payload: ByteBuffer): SettingResult {
        return mPtpUtils.getSettingResultFromPayload(cameraModel, settingType, payload)
    }

    override fun getSettingType(propCode: UShort): SettingType {
        // UShort.toInt widens without sign change, so 0xD001 becomes 53249 rather than a negative
        // number.
        return mPtpUtils.getSettingTypeFromPropCode(propCode.toInt())
    }

    override fun getSettingValue(cameraModel: CameraModel, settingType: SettingType, payload: ByteBuffer): SettingValue {
        return mPtpUtils.getSettingValueFromPayload(cameraModel, settingType, payload)
    }

    override fun toPtpString(value: String): ByteArray {
        return mPtpUtils.toPtpString(value)
    }
}
