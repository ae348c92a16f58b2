/*
 * Name of the subfolder used both as the download destination and for file lookups.
 */
package com.evrerex.firmwaredownload.download

const val FIRMWARE_DIR = "firmwares"
