package app.camera.settings3

import Ab.CameraConnection
import Ec.OpticalZoomUnavailable
import Jb.ConnectedState
import T6.toCameraDetails
import Tb.FeatureFlags
import U6.usesAlternativeDriveModes
import com.evrerex.oneleicaapp.connection.NotConnectedException
import id.CameraInfo
import leica.NetworkCameraInfo
import net.grandcentrix.libleica.CaptureMode
import net.grandcentrix.libleica.Feature
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.Protocol
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import analytics4.SettingsStore
import java.util.concurrent.TimeUnit

/**
 * Service getters throw NotConnectedException while connected is false, so callers must handle
 * that before the connection is reported.
 */
internal class CameraSettingsManager(
    private val cameraConnection: CameraConnection,
    private val settingsStore: SettingsStore,
    featureFlags: FeatureFlags
) {

    /**
     * setSettingValue reads this, so calling it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentCameraInfo: CameraInfo

    private var lastState: CameraState? = null

    private var connected = false
    private var loaded = false

    private val scheduler: Ad.x_2 = Zd.e_2.c

    private var lastSettingValue: Any? = emptyMap<SettingType, SettingValue>()

    private var supportedSettings: List<SettingType> = emptyList()

    private val defaultSettings = mapOf(
        SettingType.DRIVE_MODE to SettingValue.DRIVE_MODE_SINGLE,
        SettingType.AUTOREVIEW_DURATION to SettingValue.AUTOREVIEW_DURATION_OFF,
        SettingType.FOCUS_SIZE to SettingValue.FOCUS_SIZE_POINT,
        SettingType.FOCUS_MODE to SettingValue.FOCUS_MODE_AF
    )

    private val focusSettingTypes = listOf(SettingType.FOCUS_MODE, SettingType.TOUCH_AF, SettingType.AF_MODE)

    init {
        U6.j3_2.l(cameraConnection.observeConnectionState(), b_2(this, 0), b_2(this, 1), 2)
    }

    val cameraDetails get() = if (connected) cameraConnection.connectionService?.infoService?.cameraDetails?.toCameraDetails() else null

    /**
     * Throws NotConnectedException in both cases: when not connected, and when connected but no
     * connection service is present.
     */
    val connectionService get() = if (connected) cameraConnection.connectionService ?: throw NotConnectedException() else throw NotConnectedException()

    val controlService get() = connectionService.controlService

    val settingService get() = connectionService.settingService

    private val infoService get() = connectionService.infoService

    fun observeSetting(settingType: SettingType, priority: Priority, ignoreErrors: Boolean) =
        Kd.i_2(
            Kd.i_2(Kd.g_2(0, readSetting(settingType, priority), A.j_2(ignoreErrors, 10)), Bc.B_2(settingType, 1), 2),
            Bc.B_2(settingType, 2),
            1
        )

    /**
     * Reverses the mapping in setSettingValue, so alternative drive-mode values read back as the
     * standard ones; all other values pass through unchanged.
     */
    fun normalizeDriveMode(value: SettingValue) = when (value) {
        SettingValue.DRIVE_MODE_SINGLE_ALT      -> SettingValue.DRIVE_MODE_SINGLE
        SettingValue.DRIVE_MODE_CONTINUOUS_ALT  -> SettingValue.DRIVE_MODE_CONTINUOUS
        else                                    -> value
    }

    fun setSettingValue(settingValue: SettingValue, restartLiveView: Boolean): Ad.a_2 {
        // Some camera models expect the alternative drive mode values
        val value = if (usesAlternativeDriveModes(currentCameraInfo.model)) {
            // For example, DRIVE_MODE_SINGLE is sent as DRIVE_MODE_SINGLE_ALT; other values are
            // sent as given.
            when (settingValue) {
                SettingValue.DRIVE_MODE_SINGLE      -> SettingValue.DRIVE_MODE_SINGLE_ALT
                SettingValue.DRIVE_MODE_CONTINUOUS  -> SettingValue.DRIVE_MODE_CONTINUOUS_ALT
                else                                -> settingValue
            }
        } else {
            settingValue
        }
        // result is discarded
        Jd.E0_2(Ad.g_2.o(0L))
        val backoff = g6.d_2(0)
        val unit = TimeUnit.MILLISECONDS
        val delays = Jd.E0_2(Ad.g_2.o(200L).p(app.gallery2.X_2(9, unit)))
        val retry = g6.a_2(delays.A(10), g6.b_2(qb.a_2(14, settingValue), ArrayList(), ArrayList()), backoff, scheduler)
        val setValue: Ad.a_2 = Id.a_2(5, awaitConnection(), Hb.c_2(this, value, retry, 9))
        val cameraInfo = currentCameraInfo as? NetworkCameraInfo
        // The restart applies only to network cameras on IPPT with restartLiveView set, and the
        // check uses the value before drive-mode mapping.
        if (cameraInfo != null) {
            // Over IPPT some values only take effect after the live view is restarted
            if (cameraInfo.protocol == Protocol.IPPT && LiveViewSettings.restartRequiredValues.contains(settingValue) && restartLiveView) {
                // Order matters: the value is written first, then live view is disabled and
                // enabled again.
                return setValue.d(controlService.disableLiveView()).d(controlService.enableLiveView())
            }
        }
        return setValue
    }

    fun <T> takeUntilDisconnected(source: Ad.g_2<T>) =
        Jd.y_2(source, cameraConnection.observeConnectionState().i(f_2.e), 4)

    /**
     * Without the feature this emits SelfTimerDisabled and never contacts the camera.
     */
    fun selfTimerSetting() = if (!isFeatureSupported(Feature.SELF_TIMER_IN_REMOTE)) {
        Ad.y_2.g(SelfTimerDisabled)
    } else {
        // Both timer reads use high priority.
        val priority = Priority.HIGH
        val timer = Ad.y_2.v(readSetting(SettingType.SELF_TIMER_ENABLED, priority), readSetting(SettingType.SELF_TIMER, priority), f_2.i)
        Nd.m_2(timer, Zb.s_2(5), null, 0)
    }

    fun readSetting(settingType: SettingType, requestPriority: Priority): Ad.y_2<SettingValue> {
        // Fails at once with NotConnectedException instead of waiting for a connection.
        if (!connected) {
            return Ad.y_2.f(NotConnectedException())
        }
        return Nd.h_2(awaitConnection(), Hb.c_2(this, settingType, requestPriority, 10), 0)
    }

    fun loadSupportedSettings(): Ad.y_2<List<SettingType>> {
        // An empty list counts as not loaded, so the settings service is queried again on each
        // call while it stays empty.
        if (supportedSettings.isEmpty()) {
            val settings = settingService.getSupportedSettings(true)
            return Nd.f_2(settings, wc.o_2(2, this), 2)
        }
        return Ad.y_2.g(supportedSettings)
    }

    /**
     * Returns false instead of throwing when there is no connection.
     */
    fun isFeatureSupported(feature: Feature) = if (connected && cameraConnection.connectionService != null) infoService.isFeatureSupported(feature) else false

    fun observeSettingChanges(): Sb.m_2 {
        // Throws synchronously, whereas readSetting returns a failed result.
        if (!connected) {
            throw NotConnectedException()
        }
        val changes = settingService.observeSettingChanges().i(f_2.j)
        Fd.g_2.a(Int.MAX_VALUE, "maxConcurrency")
        val flow = Sf.n_2.g(Wf.l.a(Jd.U(changes, e_2(this, 9), 0, 0.toByte())), 0, 3)
        return Sb.m_2(flow, 1)
    }

    fun observeOpticalZoom() = if (!isFeatureSupported(Feature.OPTICAL_ZOOM)) {
        Ia.q_2(5, OpticalZoomUnavailable)
    } else {
        val zoomChanges = Jd.I0_2(4, awaitConnection(), e_2(this, 15))
        Wf.l.a(takeUntilDisconnected(Jd.v_2(zoomChanges, Fd.g_2.a, f_2.m, 0).p(g_2.o)))
    }

    fun observeSettingUpdates(settingType: SettingType) =
        takeUntilDisconnected(Jd.I0_2(4, awaitConnection(), e_2(this, 17))).u().p(Bc.B_2(settingType, 4))

    fun applySelfTimerSetting(selfTimerSetting: SelfTimerSetting): Ad.a_2 {
        if (!connected) {
            return Ad.a_2.i(NotConnectedException())
        }
        val captureMode = controlService.captureMode
        val complete = Id.g_2.e
        // Only photo mode with an enabled timer writes anything; every other case completes
        // without changes.
        if (captureMode != CaptureMode.PHOTO || selfTimerSetting !is SelfTimerEnabled) {
            return complete
        }
        val enabled = SettingValue.SELFTIMER_ENABLED_ON
        // Mapping goes by enum position: 0 to 2 s, 1 to 6 s, 2 to 12 s, 3 to 30 s. Reordering the
        // duration enum changes which value is sent.
        val duration = when (selfTimerSetting.duration.ordinal) {
            0    -> SettingValue.SELFTIMER_2S
            1    -> SettingValue.SELFTIMER_6S
            2    -> SettingValue.SELFTIMER_12S
            3    -> SettingValue.SELFTIMER_30S
            else -> throw NoWhenBranchMatchedException()
        }
        val driveModeSupport = loadSupportedSettings().h(Bc.B_2(SettingType.DRIVE_MODE, 3))
        return Id.a_2(5, driveModeSupport, e_2(this, 18))
            .d(setSettingValue(enabled, false))
            .d(setSettingValue(duration, false))
            .g(P3.a_2(4, this, duration))
    }

    // Emits once the camera connection reaches the connected state
    fun awaitConnection() =
        Nd.h_2(
            Jd.H_2(Jd.y_2(cameraConnection.observeConnectionState() as Jd.b0_2).p(Ab.i_2(9, ConnectedState::class.java)), 0),
            g_2.q,
            2
        )

}
