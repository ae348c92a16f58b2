/*
 * In-memory settings whose backend starts as null and lives only in this object.
 */
package com.evrerex.firmwaredownload.network

class FirmwareUpdateSettingsImpl : FirmwareUpdateSettings {
    override var currentBackend: String? = null
}
