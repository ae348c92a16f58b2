package app.bluetooth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow

/** Combines the pairing preconditions and collects the resulting pairing popup state. */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun BluetoothStateManager.observePairingPopup(): suspend CoroutineScope.() -> Unit =
    {
        val connectionStates = connectionState
            .onEach(connectionStateAction())
            .distinctUntilChanged()
        val bluetoothStates = bluetoothMonitor.observeState().asFlow()
            .onEach(bluetoothStateAction())
            .map(bluetoothStateTransform())
            .distinctUntilChanged()
        val settings = pairingSettings
            .distinctUntilChangedBy(settingsKey())
            .map(settingsTransform())
            .onEach(settingsAction())
        combine(connectionStates, bluetoothStates, settings, combinePreconditions())
            .onEach(preconditionsAction())
            .map(preconditionsTransform())
            .distinctUntilChanged()
            .flatMapLatest(advertisementsWhile())
            .map(advertisementsTransform())
            .distinctUntilChanged()
            .onEach(advertisementsAction())
            .map(popupTransform())
            .distinctUntilChanged()
            .collect(popupCollector(popupAction()))
    }
