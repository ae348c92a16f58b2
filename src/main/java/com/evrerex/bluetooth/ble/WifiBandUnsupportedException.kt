/*
 * Exception carrying the camera's Wi-Fi frequency band, which this device does not support.
 */
package com.evrerex.bluetooth.ble

import app.wifi2.FrequencyBand

data class WifiBandUnsupportedException(val cameraWifiBand: FrequencyBand): UnsupportedOperationException("Camera uses $cameraWifiBand frequency band but device does not support it")
