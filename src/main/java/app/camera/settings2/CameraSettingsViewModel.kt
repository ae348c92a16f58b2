/*
 * Holds the camera settings screen state and rebuilds it from the connected camera. A scheduled
 * reload reads the supported settings, builds items with buildItems, flattens them and posts
 * StartedLoadingSettings. updateSettingValue refreshes single entries by posting ValueUpdated.
 * postEvent reduces every state event, and emits any other event once on screenEvents. reloadJob
 * holds the latest scheduled reload, and the next schedule cancels it.
 */
package app.camera.settings2

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import androidx.lifecycle.viewModelScope
import app.camera.connection.ConnectionStateSource
import app.camera.settings3.CameraSetting
import app.camera.settings3.CameraSettingsManager
import app.camera.settings3.SettingResultType
import app.camera.settings3.SettingsMapper
import app.camera.util.toModelFromProduct
import app.lifecycle2.EventLog
import app.lifecycle2.StateViewModel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import net.grandcentrix.libleica.CameraModelDetails
import net.grandcentrix.libleica.Feature
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

/**
 * cameraSupportedSettings is fixed from cameraManager.cameraDetails at construction. Without
 * details it is empty, and a reload then reads only the content authenticity setting.
 */
class CameraSettingsViewModel(
    internal val cameraProvider: ConnectionStateSource,
    internal val cameraManager: CameraSettingsManager,
    internal val analytics: AnalyticsTracker,
    internal val settingsMapper: SettingsMapper,
    internal val dispatchers: EventLog,
) :
    StateViewModel<CameraSettingsUiState>(
        initialState = CameraSettingsUiState(
            cameraSupportedSettings = cameraManager.cameraDetails
                ?.let { CameraSettingsLists.visibleSettingTypes(it.toModelFromProduct()) }
                .orEmpty()
                .toPersistentList()
        )
    ) {

    /** The state the screen shows. */
    val combinedState: StateFlow<CameraSettingsUiState> get() = state

    /** One-shot events for the screen: features to open, refused changes, a lost camera. */
    val screenEvents = MutableSharedFlow<SettingsEvent>(extraBufferCapacity = 8)

    // Read together in reloadObvaRenSettings to build the lens detection entry.
    internal val obvaRenSettings by lazy {
        listOf(SettingType.LENS_DETECTION)
    }

    // Both are read to build the single SELF_TIMER entry.
    internal val selfTimerSettings by lazy {
        listOf(SettingType.SELF_TIMER, SettingType.SELF_TIMER_ENABLED)
    }

    // The last reload started by scheduleReload. Reloads started by the companion's reloadSettings
    // are not kept here, so they are never cancelled through it.
    private var reloadJob: Job? = null

    init {
        cameraManager.cameraDetails?.toModelFromProduct()?.let {
            analytics.logEvent(AnalyticsEvent("Camera Settings opened", mapOf("model" to it.name)))
        }
        // Each connection loads the connected camera's settings and follows their changes.
        viewModelScope.launch(Dispatchers.Default) {
            CameraSettingsCollectJob(this@CameraSettingsViewModel).run()
        }
    }

    // Always restarts: scheduleReload first cancels the reload still running.
    private fun reloadSettingsIfNeeded() =
        scheduleReload(this)

    // postEvent sends both events to the same reload, so either branch starts one. The open dialog
    // only decides which event is posted.
    fun refreshIfConnected() {
        if (state.value.settingDialog == null) {
            postEvent(Events.Connect)
        } else {
            postEvent(Events.ConnectionRefreshed)
        }
    }

    // Rereads only the self-timer entry, with no delayed loading state.
    fun refreshSelfTimerSettings() {
        if (state.value.settingItems.isEmpty() || state.value.settingDialog != null) {
            // No need to init, we won't have the settings
            // ready yet
            return
        }
        viewModelScope.launch(dispatchers.io) {
            reloadSelfTimerSettings()
        }
    }

    /** Reduces a state event into the state; any other event goes to the screen. */
    fun postEvent(event: SettingsEvent) {
        // tryEmit never suspends. With no collector, the event is dropped. With 8 events already
        // pending for a slow collector, it returns false and the event is lost.
        when (event) {
            Events.Connect, Events.ConnectionRefreshed -> reloadSettingsIfNeeded()
            // Posted by delayedCameraCommand once a reload has run half a second.
            DelayedCameraCommand.Start -> updateState { it.copy(loading = true) }
            is Events.ValueUpdated -> updateState { it.copy(settingItems = event.items, visibleSettings = event.visibleSettings) }
            is Events.StartedLoadingSettings -> updateState { state ->
                // An open category shows its reloaded items.
                val category = state.settingCategory?.let { findCategoryItem(it.category, event.items) as? CameraSettingCategory }
                // A finished reload always clears loading. When no category is open,
                // visibleSettings stays as it was.
                state.copy(settingItems = event.items, settingCategory = category, visibleSettings = category?.items?.toPersistentList() ?: state.visibleSettings, loading = false)
            }
            else -> screenEvents.tryEmit(event)
        }
    }

    /** A screen that returns reopens the section it came from: the settings are read again. */
    fun openSettings(previouslyOpenedSettings: Int) {
        refreshIfConnected()
    }

    /** Goes back from an open category to the top level; false when none is open. */
    fun closeCategory(): Boolean {
        if (state.value.settingCategory == null) return false
        updateState { it.copy(settingsTitle = -1, settingCategory = null, visibleSettings = it.settingItems) }
        return true
    }


    // Updates the first top-level CameraSettingEntry of this type; entries nested in categories
    // aren't searched. A null settingItem keeps that entry's fields and only sets loading.
    internal fun updateSettingValue(
        type: SettingType,
        settingItem: CameraSetting?
    ) {
        val items = state.value.settingItems.toMutableList()

        val index = items.indexOfFirst {
            val setting = ((it as? CameraSettingEntry)?.setting)
            setting?.type == type
        }

        // indexOfFirst gives -1 when nothing matches, so nothing is posted then.
        if (index in items.indices) {
            items[index] = if (settingItem == null) {
                // The cast cannot fail, since index matched an element as a CameraSettingEntry.
                val setting = (items[index] as CameraSettingEntry).setting
                CameraSettingEntry(
                    CameraSetting(
                        settingValue = setting.settingValue,
                        drawable = setting.drawable,
                        title = setting.title,
                        values = setting.values,
                        type = setting.type,
                        typeTitle = setting.typeTitle,
                        readOnly = setting.readOnly,
                        loading = true
                    )
                )
            } else {
                CameraSettingEntry(settingItem)
            }
            val newItems = items.toPersistentList()

            // A non-null update replaces the entry of its type in the open category too. A null
            // update leaves visibleSettings as is.
            val visibleSettings = if (settingItem == null) {
                state.value.visibleSettings
            } else {
                state.value.visibleSettings.map {
                    if ((it as? CameraSettingEntry)?.setting?.type == type) CameraSettingEntry(settingItem) else it
                }.toPersistentList()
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
         * Flattens one level. For example, [Category(A,[x,y]), z] gives [Header(A), x, y, z].
         * Categories nested in a category's items stay as they are.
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

        /**
         * Allows action items depending on camera features and the settings read. Each filtered
         * definition then creates its item, and definitions that create nothing are left out.
         */
        internal fun buildItems(
            viewModel: CameraSettingsViewModel,
            allSettingValues: List<SettingResultType>,
            camera: CameraModelDetails
        ): ArrayList<CameraSettingItem> {
            val cameraManager = viewModel.cameraManager
            val formatStorageSupported = cameraManager.isFeatureSupported(Feature.FORMAT_STORAGE)

            val categories = CameraSettingsLists.categories

            val modelInfo = camera.toModelFromProduct()

            val items = CameraSettingsLists.dialogSettingTypes +
                    CameraSettingsLists.headerItems

            val supportedLooks = buildList<ItemFactory> {
                if (cameraManager.isFeatureSupported(Feature.LEICA_LOOKS)) {
                    add(
                        SettingActionItem(
                            SettingFeature.LEICA_LOOKS,
                        )
                    )
                }
                // Offered only when the content authenticity setting was read; reloadSettings
                // reads it even outside cameraSupportedSettings.
                if (allSettingValues.any { it.settingType == SettingType.CONTENT_AUTHENTICITY }) {
                    add(
                        SettingActionItem(
                            SettingFeature.CONTENT_AUTHENTICITY,
                        )
                    )
                }
                // Always allowed here; it is removed below when the camera lacks the feature.
                add(
                    SettingActionItem(
                        SettingFeature.FORMAT_STORAGE,
                    )
                )
            }

            val allowedItems = ArrayList<Any>((items + supportedLooks) + CameraSettingsLists.typesForMode(
                modelInfo
            ))


            val filteredCategories =
                CameraSettingsLists.filterItems(categories, allowedItems)

            return ArrayList<CameraSettingItem>().apply {
                filteredCategories
                    .forEach {
                        // Without the feature, FORMAT_STORAGE actions are removed only from a
                        // category's direct items. Nested categories and items outside a category
                        // pass unchanged.
                        val processedItem = when {
                            formatStorageSupported -> it
                            it is SettingCategoryItem -> {
                                it.copy(
                                    items = it.items.filterNot { item ->
                                        item is SettingActionItem && item.action == SettingFeature.FORMAT_STORAGE
                                    }
                                )
                            }

                            else -> it
                        }

                        // The mapped values are built again for each definition. A category whose
                        // items all produce null creates null.
                        val createdItem = processedItem.createItem(
                            viewModel.settingsMapper.buildSettingItems(allSettingValues, emptyList())
                        )

                        if (createdItem != null) {
                            this += createdItem
                        }
                    }
            }
        }

        /**
         * Inside launch, the explicit CoroutineScope receiver selects the suspending
         * reloadSettings extension, not this function, so there is no recursion.
         */
        internal fun reloadSettings(viewModel: CameraSettingsViewModel) {
            viewModel.viewModelScope.launch(viewModel.dispatchers.io) {
                this.reloadSettings(viewModel)
            }
        }

        /**
         * The cancelled reload stops at its next suspension and logs instead of posting after the
         * new one.
         */
        private fun scheduleReload(viewModel: CameraSettingsViewModel) {
            viewModel.reloadJob?.cancel()
            viewModel.reloadJob = viewModel.viewModelScope.launch(viewModel.dispatchers.io) {
                this.reloadSettings(viewModel)
            }
        }

        /**
         * Searches depth-first. Each category is checked before its own items, and the first match
         * in list order wins. Non-category entries are skipped; the result is null when none
         * matches.
         */
        fun findCategoryItem(
            category: CameraSettingsCategoryKind,
            list: List<CameraSettingItem>
        ): CameraSettingItem? {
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

        /**
         * Searches depth-first. A category without a match is skipped with continue, so the search
         * goes on. The result is null when no entry has the type.
         */
        fun findSettingValue(
            type: SettingType,
            list: ImmutableList<CameraSettingItem>
        ): SettingValue? {
            for (value in list) {
                if (value is CameraSettingCategory) {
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
