/*
 * Shows a timed notification bubble. onCreate reads the bubble info from whichever argument key is
 * present, and onViewCreated wires the tap handler and fills the views. Each fill restarts a
 * countdown from remainingTime, and media bubbles also load a large thumbnail on an io thread and
 * show it on the main thread. Dismissal fades the view out, and the animation listener then
 * removes the fragment; onDestroy cancels the timer and disposes the thumbnail load.
 */
package zenrorex

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import org.koin.android.ext.android.getKoin
import app.sdk.QualaraSettings
import app.util2.viewBinding
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.tetheredpreview.IconBubbleInfo
import com.evrerex.oneleicaapp.tetheredpreview.MediaBubbleInfo
import com.evrerex.oneleicaapp.tetheredpreview.NoIconBubbleInfo
import databinding.FragmentBubbleNotificationBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.schedulers.Schedulers
import net.grandcentrix.libleica.FileFormat
import remote.AppPreferences
import ui.dpToPx
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * This fragment is responsible for the display of the [BubbleInfo] for a limited time.
 */
class PhotoNotificationFragment : Fragment(R.layout.fragment_bubble_notification) {

    /**
     * Cancelled and replaced on every UI update, so only one countdown runs at a time.
     */
    private var timer: CountDownTimer? = null
    /**
     * Pending thumbnail load; it is disposed before a new one starts and in onDestroy.
     */
    private var subscription: Disposable? = null

    /**
     * Set in onCreate, and replaced by the launcher before updateUi when the fragment is already
     * added.
     */
    internal lateinit var bubbleInfo: BubbleInfo

    /**
     * Only a tap on a media bubble invokes this, passing the media id.
     */
    internal var modeListener: ((Any?) -> Any?)? = null
    internal var dismissCallback: (() -> Unit)? = null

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
     * Countdown length for the next restartTimer call; it defaults to five seconds, and the
     * launcher overwrites it before each show.
     */
    internal var remainingTime: Duration = bubbleTimeout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keys are checked media first, then icon, then no-icon; a missing or unreadable entry
        // yields the default no-icon bubble.
        bubbleInfo = when {
            this.arguments?.containsKey(KEY_MEDIA_BUBBLE_INFO) == true -> {
                readBubbleInfo(
                    MediaBubbleInfo::class.java,
                    KEY_MEDIA_BUBBLE_INFO
                ) ?: NoIconBubbleInfo.DEFAULT
            }

            this.arguments?.containsKey(KEY_ICON_BUBBLE_INFO) == true -> {
                readBubbleInfo(
                    IconBubbleInfo::class.java,
                    KEY_ICON_BUBBLE_INFO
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
     * Uses the class-typed getParcelable when the settings report that typed parcelables are
     * supported, and otherwise the untyped form cast to BubbleInfo.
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

    override fun onDestroy() {
        super.onDestroy()

        // Stops the countdown so it cannot fire after the fragment is gone.
        timer?.cancel()

        subscription?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.rootView.setOnClickListener {
            // A media bubble hands its media on and is tracked; every bubble runs its dismiss
            // callback and fades out.
            (bubbleInfo as? MediaBubbleInfo)?.let { info ->
                modeListener?.invoke(info.mediaId)
                analyticsService.logEvent(AnalyticsEvent("Tethered Preview opened", mapOf("from" to "TetheredNotification")))
            }
            dismissCallback?.invoke()
            dismissAnimated()
        }

        updateUi()
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after state has been saved, as can
     * happen when it runs from an animation end callback.
     */
    fun popFragment() {
        this.parentFragmentManager
            .beginTransaction()
            .remove(this)
            .commitAllowingStateLoss()
    }

    private fun restartTimer() {
        timer?.cancel()

        // The timer gets the fragment and the remaining time in whole milliseconds, so five
        // seconds becomes 5000.
        timer = BubbleCountDownTimer(this, remainingTime.inWholeMilliseconds)
        timer?.start()
    }

    /**
     * All three branches set the title and description and restart the timer; only the icon
     * handling differs.
     */
    internal fun updateUi() {
        when (val info = bubbleInfo) {
            is NoIconBubbleInfo -> {
                viewBinding.icon.isGone = true
                viewBinding.title.setText(info.title)
                viewBinding.description.setText(info.description)
                restartTimer()
            }
            is IconBubbleInfo -> {
                viewBinding.icon.visibility = View.VISIBLE
                viewBinding.icon.setImageResource(info.icon)
                // same 6dp inset on every side
                val padding = dpToPx(6f).roundToInt()
                viewBinding.icon.setPadding(padding, padding, padding, padding)
                viewBinding.title.setText(info.title)
                viewBinding.description.setText(info.description)
                restartTimer()
            }
            is MediaBubbleInfo -> {
                // Dropping the previous load keeps a stale thumbnail from replacing the new one.
                subscription?.dispose()

                // Errors go to the empty consumer, so a failed load leaves the icon view
                // unchanged.
                subscription = mediaService.getMediaObjects()
                    .flatMap { it.loadMediaObject(info.mediaId.value, FileFormat.LARGE_THUMB) }
                    .map { BitmapFactory.decodeFile(it.path) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ thumbnail ->
                        viewBinding.icon.visibility = View.VISIBLE
                        viewBinding.icon.setImageBitmap(thumbnail)
                    }, Functions.emptyConsumer())
                analyticsService.logEvent(
                    AnalyticsEvent(
                        "Tethered Preview Bubble displayed",
                        emptyMap<String, Any>()
                    )
                )

                viewBinding.title.setText(info.title)
                viewBinding.description.setText(info.description)
                restartTimer()
            }
        }
    }

    /** Fades the bubble out, then removes it; without a view it goes at once. */
    internal fun dismissAnimated() {
        // Without a view there is nothing to animate, so the fragment is removed directly.
        val bubbleView = view ?: return popFragment()
        val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out_fast)
        animation.setAnimationListener(BubbleAnimationListener(this))
        bubbleView.startAnimation(animation)
    }

    companion object : PhotoNotificationLauncher {

        private const val KEY_NO_ICON_BUBBLE_INFO = "no_icon_bubble_info"
        private const val KEY_ICON_BUBBLE_INFO = "icon_bubble_info"
        private const val KEY_MEDIA_BUBBLE_INFO = "media_bubble_info"

        /**
         * Default countdown length for a fresh fragment.
         */
        val bubbleTimeout: Duration = 5.seconds

    }
}
