package net.grandcentrix.libleica;

/**
 * SettingType.  This is an enum whose values constitute different
 * hardware settings for the camera.
 *
 */
public enum SettingType {
    /**
     * Constants cross to native code by ordinal, so any reordering or insertion must match the
     * native enum; UNKNOWN stays first.
     */
    UNKNOWN, // Unknown setting
    EXPOSURE_PROGRAM, // Exposure program
    WHITE_BALANCE, // White balance value
    WHITE_BALANCE_COLOR_TEMPERATURE, // White balance color temperature in Kelvin
    EXPOSURE_SIMULATION, // Exposure simulation
    SENSITIVITY, // ISO
    EXPOSURE_COMPENSATION, // exposure compensation as shown in the device display
    EXPOSURE_TIME, // exposure time
    DRIVE_MODE, // drive mode (single shot, continuous shots etc.)
    ORIENTATION, // image orientation
    APERTURE, // aperture / F value
    SCENE_MODE, // scene mode
    FILE_FORMAT, // file format (raw, JPG, RAW + JPG)
    IMAGE_RESOLUTION, // image resolution
    VIDEO_RESOLUTION, // video resolution
    EXPOSURE_METERING, // exposure metering mode
    FOCUS_MODE, // focus mode (AF-S, AF-C, MF)
    FOCUS_SIZE, // Size of the autofocus field
    MONOCHROME, // Monochrome settings on/off
    SENSITIVITY_AUTO_MAX, // Maximum ISO for autoISO
    SENSITIVITY_PUSH, // ISO for shot with auto/program mode plus push
    EXPOSURE_TIME_BULB_PRESET, // exposure time preset for bulb
    LIVE_VIEW_FOCUS_AID, // intensity of focus aids during live view
    AUTOREVIEW_DURATION, // duration for auto review
    SENSITIVITY_AUTO_TIME, // ISO auto time (min. shutter speed)
    /**
     * A timer choice, separate from AUTO_POWER_OFF_SECONDS, which carries the timeout as a number
     * of seconds.
     */
    AUTO_POWER_OFF, // auto power off timer
    SATURATION_JPEG, // saturation for jpgs
    QUALITY, // Compression level
    SHARPNESS, // Sharpness
    CONTRAST, // Contrast
    AF_MODE, // autofocus settings
    TOUCH_AF, // Touch AF on the touch display of the camera
    TONING_HUE, // Hue of toning
    TONING_STRENGTH, // Strength of toning
    DIGITAL_ZOOM, // Digital zoom level
    AUTO_POWER_OFF_SECONDS, // auto power off timeout in seconds
    AUTO_DISPLAY_OFF_SECONDS, // auto display off timeout in seconds
    DNG_RESOLUTION, // DNG resolution in MPix
    NOISE_REDUCTION_JPG, // noise reduction for JPG
    SHUTTER_TYPE, // shutter type
    LONG_EXPOSURE_NOISE_REDUCTION, // noise reduction for long exposures
    PERSPECTIVE_CONTROL, // perspective control
    SELF_TIMER, // self timer mode
    LEICA_LOOK, // Leica Look selection
    FILMMODE, // Filmmode
    SENSOR_FORMAT, // Sensor format
    COPYRIGHT, // enable/disable watermark/copyright info in exif
    COPYRIGHT_NAME, // name of artist for watermark/copyright info of current media
    COPYRIGHT_ARTIST, // name of artist for watermark/copyright info
    CONTENT_AUTHENTICITY, // Content authenticity signature
    LUT_PREVIEW, // Toggle Display Color Profile (LLog LUT)
    LUT_USAGE, // Toggle Save Color Profile (LLog LUT)
    LTM_STRENGTH, // Contrast Amplification
    /**
     * These two carry realtime EV readings, not the chosen exposure time or ISO.
     */
    EXPOSURE_TIME_REALTIME, // Realtime EV value for exposure time
    SENSITIVITY_REALTIME, // Realtime EV value for sensitivity
    SELF_TIMER_ENABLED, // On/Off
    STORAGE_MODE, // Selected Storage Mode
    USB_MODE, // Selected Usb Mode
    WIFI_BAND, // Selected Wifi Channel Band
    USB_CHARGING,
    LENS_DETECTION,
    SELECTED_LENS_M,
    SELECTED_LENS_R;
}
