package net.grandcentrix.leicasdk.setting

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.grandcentrix.libleica.CopyrightInfo
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingResult
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

interface SettingService {

    /**
     * Gets all supported settings supported by the connected camera.
     *
     * @param useDynamic If the camera should check the settings status dynamic.
     *
     * @return A [Single] that will emit all supported settings.
     */
    fun getSupportedSettings(useDynamic: Boolean): Single<List<SettingType>>

    /**
     * Gets a setting of the connected camera.
     *
     * @param settingType The type of the setting to get.
     * @param priority The priority of the task, determines when a task gets executed.
     *
     * @return A [Single] that will emit the setting of the given setting type.
     */
    fun getSetting(settingType: SettingType, priority: Priority = Priority.HIGH): Single<SettingResult>

    /**
     * Sets a setting on the connected camera.
     *
     * @param settingValue The setting to set.
     *
     * @return A [Completable] that will indicate the executed setting of the camera.
     */
    fun setSetting(settingValue: SettingValue): Completable

    /**
     * Checks if a setting of the connected camera requires a restart of the camera.
     *
     * @param type The [SettingType] to check.
     *
     * @return true if the camera needs a reboot, false otherwise.
     */
    fun settingRequiresRestart(type: SettingType): Boolean

    /**
     * Observes all setting changes on the connected camera.
     *
     * @return A source that indicates a setting has been changed from a external source.
     */
    fun observeSettingChanges(): Flowable<SettingType>

    /**
     * Gets the current set Copyright info as a [CopyrightInfo]
     *
     * @return Current Copyright Info
     */
    suspend fun getCopyrightInfo(): CopyrightInfo

    /**
     * Sets the copyright info.
     *
     * @param copyrightInfo stores the new currently set copyright info
     */
    suspend fun setCopyrightInfo(copyrightInfo: CopyrightInfo)

}
