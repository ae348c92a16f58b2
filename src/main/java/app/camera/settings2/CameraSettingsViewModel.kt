package app.camera.settings2

import androidx.lifecycle.viewModelScope
import app.camera.settings3.CameraSetting
import app.camera.settings3.CameraSettingsManager
import app.camera.settings3.SettingsMapper
import app.camera.util.toModelFromInfo
import app.camera.util.toModelFromProduct
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.grandcentrix.libleica.Feature
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

/**
 * cameraSupportedSettings starts empty when cameraManager has no camera details.
 */
class CameraSettingsViewModel(
    private val cameraProvider: ConnectionStateSource,
    internal val cameraManager: CameraSettingsManager,
    private val analytics: AnalyticsTracker,
    internal val settingsMapper: SettingsMapper,
    private val dispatchers: EventLog,
) :
    StateViewModel<CameraSettingsUiState>(
        initialState = CameraSettingsUiState(
            cameraSupportedSettings = cameraManager.getCameraDetails()
                ?.let { CameraSettingsLists.visibleSettingTypes(it.productType) }
                .orEmpty()
                .toPersistentList()
        )
    ) {

    internal val obvaRenSettings by lazy {
        listOf(SettingType.LENS_DETECTION)
    }

    internal val selfTimerSettings by lazy {
        listOf(SettingType.SELF_TIMER)
    }

    private var reloadJob: Job? = null

    init {
        cameraManager.getCameraDetails()?.toModelFromInfo()?.let {
            // The analytics event is reported only when camera details exist at creation.
            analytics.reportAnalyticsEvent(it, CameraEvents::openedCameraSettings)
        }
        viewModelScope.launch(Dispatchers.Default) {
            reloadSettingsIfNeeded()
        }
    }

    private fun reloadSettingsIfNeeded() =
        scheduleReload(this)

    // With no dialog open this posts Connect; otherwise it posts ConnectionRefreshed.
    fun refreshIfConnected() {
        if (state.value.settingDialog == null) {
            postEvent(Events.Connect)
        } else {
            postEvent(Events.ConnectionRefreshed)
        }
    }

    fun refreshSelfTimerSettings() {
        // Both checks make this a no-op until categories are loaded and while a dialog is shown.
        if (state.value.settingCategory.isEmpty() || state.value.settingDialog != null) {
            // No need to init, we won't have the settings
            // ready yet
            return
        }
        viewModelScope.launch(dispatchers.IO) {
            reloadSelfTimerSettings()
        }
    }

    fun postEvent(event: SettingsEvent) {
        postEvent(SettingsActionEvent(event))
    }


    // Replaces the first entry of the given type. If no entry matches, nothing is posted.
    internal fun updateSettingValue(
        type: SettingType,
        settingItem: CameraSetting?
    ) {
        val items = state.value.settingItems.toMutableList()

        val index = items.indexOfFirst {
            val setting = ((it as? CameraSettingEntry)?.setting)
            setting?.type == type
        }

        if (index in items.indices) {
            // Null keeps the old value but marks the entry as loading.
            items[index] = if (settingItem == null) {
                val setting = (items[index] as CameraSettingEntry).setting
                CameraSettingEntry(
                    CameraSetting(
                        settingValue = setting.settingValue,
                        drawable = setting.drawable,
                        title = setting.title,
                        values = setting.values,
                        type = setting.type,
                        typeTitle = setting.typeTitle,
                        loading = true
                    )
                )
            } else {
                CameraSettingEntry(settingItem)
            }
            val newItems = items.toPersistentList()

            val visibleSettings = if (settingItem == null) {
                state.value.visibleSettings
            } else {
                val visibleSettings = state.value.visibleSettings

                // A non-null update drops the first occurrence of its type from visibleSettings. A
                // null update leaves visibleSettings as is.
                val typeIndex = visibleSettings.indexOf(settingItem.type)
                if (typeIndex != -1) {
                    visibleSettings.removeAt(typeIndex)
                } else {
                    visibleSettings
                }
            }

            postEvent(
                Events.ValueUpdated(
                    newItems,
                    visibleSettings
                )
            )
        }
    }

    companion object {

        /**
         * Expands one level only. For example, [Category A(x, y), z] becomes [Header A, x, y, z].
         * Categories nested inside items stay as they are.
         */
        internal fun flattenItems(items: ArrayList<CameraSettingItem>): List<CameraSettingItem> =
            buildList {
                items.forEach {
                    if (it is CameraSettingCategory) {
                        add(CameraSettingHeader(it.category))
                        addAll(it.items)
                    } else {
                        add(it)
                    }
                }
            }

        internal fun buildItems(
            viewModel: CameraSettingsViewModel,
            allSettingValues: List<SettingValue>,
            camera: CameraModel2
        ): ArrayList<CameraSettingItem> {
            val cameraManager = viewModel.cameraManager
            val formatStorageSupported = cameraManager.isFeatureSupported2(Feature.FORMAT_STORAGE)

            val categories = CameraSettingsLists.categories

            val modelInfo = camera.toModelFromProduct()

            val items = CameraSettingsLists.dialogSettingTypes +
                    CameraSettingsLists.additionalSettingTypes

            // FORMAT_STORAGE is always allowed here and is removed below when the camera lacks
            // support.
            val supportedLooks = buildList<SettingCategoryItemInput> {
                if (modelInfo.supportsLeicaLooks) {
                    add(
                        SettingCategoryActionItem(
                            SettingCategoryFeature.LEICA_LOOKS,
                        )
                    )
                }
                if (modelInfo.supportsContentAuthenticity) {
                    add(
                        SettingCategoryActionItem(
                            SettingCategoryFeature.CONTENT_AUTHENTICITY,
                        )
                    )
                }
                add(
                    SettingCategoryActionItem(
                        SettingCategoryFeature.FORMAT_STORAGE,
                    )
                )
            }

            // Allowed items are the dialog and additional types, the feature actions above, and
            // the types for the camera's current mode.
            val allowedItems = (items + supportedLooks) + CameraSettingsLists.typesForMode(
                camera
            )


            val filteredCategories =
                CameraSettingsLists.filterItems(categories, allowedItems)

            return ArrayList<CameraSettingItem>().apply {
                filteredCategories
                    .forEach {
                        val processedItem = when {
                            formatStorageSupported -> it
                            // Only direct items of each category are filtered; nested inputs keep
                            // the FORMAT_STORAGE action.
                            it is SettingCategoryItem -> {
                                it.copy(
                                    items = it.items.filterNot { item ->
                                        item is SettingCategoryActionItem && item.feature == SettingCategoryFeature.FORMAT_STORAGE
                                    }
                                )
                            }

                            else -> it
                        }

                        // Available values are computed again for every category from the same
                        // input.
                        val createdItem = processedItem.createItem(
                            viewModel.settingsMapper.getAvailableValues(allSettingValues, emptyList())
                        )

                        // Categories that produce nothing are dropped from the result.
                        if (createdItem != null) {
                            this += createdItem
                        }
                    }
            }
        }

        /**
         * Unlike scheduleReload, this reload is not stored in reloadJob, so a later schedule
         * cannot cancel it.
         */
        internal fun reloadSettings(viewModel: CameraSettingsViewModel) {
            viewModel.viewModelScope.launch(viewModel.dispatchers.IO) {
                this.reloadSettings(viewModel)
            }
        }

        private fun scheduleReload(viewModel: CameraSettingsViewModel) {
            // Cancelling the previous job keeps at most one scheduled reload running.
            viewModel.reloadJob?.cancel()
            viewModel.reloadJob = viewModel.viewModelScope.launch(viewModel.dispatchers.IO) {
                this.reloadSettings(viewModel)
            }
        }

        fun findCategoryItem(
            category: CameraSettingsCategoryKind,
            list: List<CameraSettingItem>
        ): CameraSettingItem? {
            // Depth-first search that returns the first matching category. Non-category items are
            // skipped.
            for (item in list.asSequence().filterIsInstance<CameraSettingCategory>()) {
                if (item.category == category) {
                    return item
                }
                if (item.items.isNotEmpty()) {
                    val found = findCategoryItem(category, item.items)
                    if (found != null) {
                        return found
                    }
                }
            }
            return null
        }

        fun findSettingValue(
            type: SettingType,
            list: ImmutableList<CameraSettingItem>
        ): SettingValue? {
            for (value in list) {
                if (value is CameraSettingCategory) {
                    // If nothing matches inside this category, the search moves on to the next
                    // sibling.
                    val settingValue = (findSettingValue(type, value.items) ?: continue)
                    return settingValue
                }

                if (value is CameraSettingEntry) {
                    val settingValue = value.setting

                    if (settingValue.type == type) {
                        return settingValue.settingValue
                    }
                }
            }
            return null
        }

    }
}
