/*
 * Lists the four kinds of device that the firmware code distinguishes.
 */
package com.evrerex.firmwaredownload.model;

public enum LeicaDeviceType {
    PHOTO_CAMERA,
    RANGEFINDER,
    THERMAL_CAMERA,
    BINOCULAR
}
