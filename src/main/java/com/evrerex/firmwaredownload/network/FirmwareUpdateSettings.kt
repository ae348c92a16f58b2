/*
 * Abstraction for a mutable setting that names the current backend, possibly null.
 */
package com.evrerex.firmwaredownload.network

interface FirmwareUpdateSettings {
    var currentBackend: String?
}
