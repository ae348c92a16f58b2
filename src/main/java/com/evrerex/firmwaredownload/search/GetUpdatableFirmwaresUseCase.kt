/*
 * Fetches the available firmware list on each subscription, logs it, then picks at most one
 * firmware per device. For each device it keeps firmwares that have a camera model, match the
 * device's model, list the device's current version as updatable and are already released, then
 * takes the newest by release date. The result keeps device order and leaves out devices with no
 * match, and a failed fetch reaches the caller as an error of the returned Single, with no
 * logging.
 */
package com.evrerex.firmwaredownload.search

import io.reactivex.rxjava3.core.Single
import com.evrerex.firmwaredownload.log.Logger
import com.evrerex.firmwaredownload.model.Firmware
import com.evrerex.firmwaredownload.model.LeicaDevice
import com.evrerex.firmwaredownload.model.UpdatableFirmware
import com.evrerex.firmwaredownload.network.AvailableFirmwareUpdatesApi
import java.util.Date

internal class GetUpdatableFirmwaresUseCase(
    private val endpointUrl: String,
    private val api: AvailableFirmwareUpdatesApi,
    private val dateTime: DateTime,
    private val logger: Logger,
) {

    /**
     * doOnSuccess runs before map, so the full unfiltered list is logged even when no device
     * qualifies.
     */
    fun execute(devices: List<LeicaDevice>): Single<List<UpdatableFirmware>> =
        api.getAvailableFirmwareUpdates(endpointUrl).doOnSuccess { availableFirmwares ->
            logger.log(
                "GetUpdatableFirmwaresUseCase",
                getLogString(availableFirmwareUpdates = availableFirmwares),
            )
        }.map { availableFirmwares ->
            val updatables: MutableList<UpdatableFirmware> = mutableListOf()
            devices.toMutableList().forEach { device ->
                val supportedUpdateableFirmwares:MutableList<Firmware> = mutableListOf()
                for(availableFirmware in availableFirmwares){
                    // Dropping firmwares with a null camera model ensures the !! below cannot
                    // throw.
                    if(availableFirmware.cameraModel !== null){
                        supportedUpdateableFirmwares.add(availableFirmware)
                    }
                }

                val nonReleasedFirmwares: MutableList<Firmware> = mutableListOf()
                for(firmware in supportedUpdateableFirmwares){
                    // && short-circuits, so the release-date check runs only for firmwares that
                    // pass the model and version check.
                    if(canDeviceUpdateToFirmware(device, firmware) && isFirmwareOfficiallyReleased(firmware)){
                        nonReleasedFirmwares.add(firmware)
                    }
                }

                // Firmwares without a release date count as the oldest
                val latestFirmware: Firmware? = nonReleasedFirmwares.maxByOrNull{ it.releaseDate ?: Date(0)}

                // maxByOrNull returns null for an empty list, so a device with no candidate is
                // skipped; among equal dates the first candidate wins.
                if (latestFirmware != null) {
                    updatables.add(
                        UpdatableFirmware(device.id, latestFirmware.cameraModel!!, latestFirmware)
                    )
                }
            }

            updatables
        }

    private fun getLogString(
        availableFirmwareUpdates: List<Firmware>,
    ) = "Available firmware updates: ${availableFirmwareUpdates.joinToString(prefix = "[", postfix = "]") { "${it.cameraModel} (${it.version})" }}"

    private fun canDeviceUpdateToFirmware(
        device: LeicaDevice,
        availableFirmware: Firmware,
    ): Boolean {
        val canUpgradeByModel = device.model == availableFirmware.cameraModel
        // Requires exact equality with one of the listed versions, so an empty updatable list
        // rejects every device.
        val canUpgradeByVersion = availableFirmware.updatableVersions.any { it == device.firmwareVersion }

        if (!canUpgradeByModel || !canUpgradeByVersion) {
            // Only a version mismatch on the matching model is logged; a model mismatch returns
            // false silently.
            if (canUpgradeByModel) {
                logger.log(
                    "GetUpdatableFirmwaresUseCase",
                    "${device.model} with ${device.firmwareVersion} cannot update to ${availableFirmware.version}. Updatable versions contain: ${availableFirmware.updatableVersions.joinToString()}",
                )
            }
            return false
        }

        return true
    }

    private fun isFirmwareOfficiallyReleased(availableFirmware: Firmware): Boolean {
            // before is strict, so a firmware dated exactly now counts as unreleased, while a
            // missing date counts as released.
            return availableFirmware.releaseDate?.before(dateTime.currentDate) ?: true
    }
}
