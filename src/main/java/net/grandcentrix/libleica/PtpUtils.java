/*
 * Declares the operations only; each one turns a setting, value or string into its PTP form or
 * back, mostly for a given camera model.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.Future;

import java.nio.ByteBuffer;

/**
 * Conversions between settings and PTP device property codes and payloads, done by the native
 * library.
 */
public abstract class PtpUtils {
    /**
     * Gives the bytes to send as the new value of the device property that matches settingValue.
     */
    public abstract byte[] buildDevicePropertyValuePayload(CameraModel cameraModel, SettingValue settingValue);

    public abstract String fromPtpString(byte[] ptpString);

    public abstract byte[] toPtpString(String value);

    /**
     * Answers through a Future, because the details are read over the open PTP connection.
     */
    public abstract Future<CameraModelDetails> getCameraModelDetails(PTPConnection connection);

    /**
     * Returns a boxed Integer, so callers must allow for null.
     */
    public abstract Integer getDevicePropCodeFromType(SettingType settingType);

    public abstract Integer getDevicePropCodeFromValue(CameraModel cameraModel, SettingValue settingValue);

    public abstract SettingType getSettingTypeFromPropCode(int propCode);

    /**
     * Takes the camera's exposure time limits together with the payload.
     */
    public abstract SettingResult getExposureTimeSettingResultFromPayload(CameraModel cameraModel, int minExposureTime, int maxExposureTime, ByteBuffer payload);

    public abstract SettingResult getSettingResultFromPayload(CameraModel cameraModel, SettingType settingType, ByteBuffer payload);

    public abstract SettingValue getSettingValueFromPayload(CameraModel cameraModel, SettingType settingType, ByteBuffer payload);
}
