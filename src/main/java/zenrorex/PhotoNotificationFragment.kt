package zenrorex

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import app.ble.ClickActionListener
import app.ble.OpenSettingsAction
import app.camera.util.getKoin
import app.sdk.QualaraSettings
import app.util2.dpToPx
import app.util2.viewBinding
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.tetheredpreview.IconBubbleInfo
import com.evrerex.oneleicaapp.tetheredpreview.MediaBubbleInfo
import com.evrerex.oneleicaapp.tetheredpreview.NoIconBubbleInfo
import consumers.BubbleMediaConsumer
import databinding.FragmentBubbleNotificationBinding
import defaults.DefaultCallbacks
import extensions.mediaRepository
import lookups.MediaIdMapper
import observers.EventListener2
import operators.MappedObservable
import reactive.AppPreferences
import scheduling.SchedulersProvider
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * This fragment is responsible for the display of the [BubbleInfo] for a limited time.
 */
class PhotoNotificationFragment : Fragment(R.layout.fragment_bubble_notification) {

    private var timer: CountDownTimer? = null
    private var subscription: EventListener2? = null

    internal lateinit var bubbleInfo: BubbleInfo

    internal var modeListener: ((Any?) -> Any?)? = null
    internal var dismissCallback: OpenSettingsAction? = null

    private val viewBinding by viewBinding(FragmentBubbleNotificationBinding::bind)

    private val analyticsService: AnalyticsTracker by lazy {
        getKoin().get<AnalyticsTracker>()
    }
    private val mediaService: AppPreferences by lazy {
        getKoin().get<AppPreferences>()
    }

    private val settingsService: QualaraSettings by lazy {
        getKoin().get<QualaraSettings>()
    }

    /**
     * Defaults to bubbleTimeout (5 s). show() overwrites it before every display.
     */
    internal var remainingTime: Duration = bubbleTimeout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keys are checked in the order media, icon, no-icon. A missing key or a null parcelable
        // falls back to NoIconBubbleInfo.DEFAULT, so bubbleInfo is always set after onCreate.
        bubbleInfo = when {
            this.arguments?.containsKey(KEY_MEDIA_BUBBLE_INFO) == true -> {
                readBubbleInfo(
                    MediaBubbleInfo::class.java,
                    KEY_MEDIA_BUBBLE_INFO
                ) ?: NoIconBubbleInfo.DEFAULT
            }

            this.arguments?.containsKey(KEY_ICON_BUBBLE_INFO2) == true -> {
                readBubbleInfo(
                    IconBubbleInfo::class.java,
                    KEY_ICON_BUBBLE_INFO2
                ) ?: NoIconBubbleInfo.DEFAULT
            }

            this.arguments?.containsKey(KEY_NO_ICON_BUBBLE_INFO) == true -> {
                readBubbleInfo(
                    NoIconBubbleInfo::class.java,
                    KEY_NO_ICON_BUBBLE_INFO
                ) ?: NoIconBubbleInfo.DEFAULT
            }

            else -> NoIconBubbleInfo.DEFAULT
        }
    }

    /**
     * The class-typed getParcelable is used only when settings report support for it. Otherwise
     * the untyped overload is used and its result is taken as a BubbleInfo.
     */
    private fun readBubbleInfo(clazz: Class<*>, key: String): BubbleInfo? =
        if (settingsService.supportsTypedParcelables()) {
            this.arguments?.getParcelable(
                key,
                clazz
            ) as BubbleInfo?
        } else {
            this.arguments?.getParcelable(key)
        }

    /**
     * The timer and the media consumer both hold this fragment, so they are released here.
     */
    override fun onDestroy() {
        super.onDestroy()

        timer?.cancel()

        subscription?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.rootView.setOnClickListener(ClickActionListener(24, this))

        updateUi()
    }

    /**
     * Because state loss is allowed, removal still works after state is saved, but the removal may
     * not survive a restore.
     */
    fun popFragment() {
        this.parentFragmentManager
            .beginTransaction()
            .j(this)
            .commitAllowingStateLoss()
    }

    /**
     * Cancelling first keeps at most one countdown running. The new one starts from remainingTime,
     * which show() may have just changed.
     */
    private fun restartTimer() {
        timer?.cancel()

        timer = BubbleCountDownTimer(this, remainingTime.inWholeMilliseconds)
        timer?.start()
    }

    /**
     * show() calls this again on an already added fragment, so every branch restarts the timer.
     */
    internal fun updateUi() {
        when (val info = bubbleInfo) {
            is NoIconBubbleInfo -> {
                viewBinding.icon.isGone = true
                viewBinding.title.text = info.title
                viewBinding.description.text = info.description
                restartTimer()
            }
            is IconBubbleInfo -> {
                viewBinding.icon.visibility = View.VISIBLE
                viewBinding.icon.setImageResource(info.icon)
                // same 6dp inset on every side
                val padding = dpToPx(6f).roundToInt()
                viewBinding.icon.e(padding, padding, padding, padding)
                viewBinding.title.text = info.title
                viewBinding.description.text = info.description
                restartTimer()
            }
            is MediaBubbleInfo -> {
                // The previous subscription is dropped so that re-showing a media bubble never
                // leaves two loads running.
                subscription?.dispose()

                subscription = mediaService.run {
                    MappedObservable(mediaRepository(this), MediaIdMapper(info.mediaId, 11), 0)
                        .subscribeOn(SchedulersProvider.io())
                        .subscribe(
                            BubbleMediaConsumer(20, this@PhotoNotificationFragment),
                            DefaultCallbacks.MISSING_ERROR_CONSUMER,
                            DefaultCallbacks.EMPTY_ACTION
                        )
                }
                analyticsService.logEvent(
                    AnalyticsEvent(
                        "Tethered Preview Bubble displayed",
                        emptyMap()
                    )
                )

                viewBinding.title.text = info.title
                viewBinding.description.text = info.description
                restartTimer()
            }
        }
    }

    companion object : PhotoNotificationLauncher {

        private const val KEY_NO_ICON_BUBBLE_INFO = "no_icon_bubble_info"
        private const val KEY_ICON_BUBBLE_INFO2 = "icon_bubble_info"
        private const val KEY_MEDIA_BUBBLE_INFO = "media_bubble_info"

        val bubbleTimeout: Duration = 5.seconds

    }
}
