/*
 * Hosts three regions, a header, a bottom sheet holding a gallery fragment and a content region,
 * and fades and scales the header and content as the sheet slides. onCreate inflates the layout,
 * sends back presses to the view model, creates or restores the fragments, reports notification,
 * location and accessibility settings as analytics user properties, and starts collectors that run
 * while the activity is started. onStart derives the ratios that updateSlideOffset reads from the
 * display height, and attaches the sheet callback only once the presenter reports its view ready.
 * onStop undoes the callback and the subscriptions. Sheet states go to the view model through
 * dispatchAction, and onScaffoldEvent turns them into ScaffoldCallback calls or a stored bottom
 * inset.
 */
package com.evrerex.oneleicaapp.scaffold

import accessibility.FeatureState
import analytics4.AnalyticsTracker
import analytics4.ListUserProperty
import analytics4.MapUserProperty
import analytics4.StringUserProperty
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.base.BaseActivity
import app.base.BasePresenter
import net.grandcentrix.ola.resources.bottomsheet.AnchorSheetBehavior
import coroutines.launchInPresenter
import coroutines.launchOnStarted
import com.evrerex.feature.pairingpopup.PairingPopupActivity
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import databinding.ScaffoldActivityBinding
import io.reactivex.rxjava3.disposables.Disposable
import app.gallery6.ValleTixFragment
import app.geotagging.GeotaggingManager
import location.LocationPermissionChecker
import logging.AppLogger
import observers.SubscriptionAdapter
import observers.SubscriptionDisposal
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import review.ReviewState
import scaffold.InvalidState
import scaffold.PrimaryBackState
import app.scaffold.RatingErrorConsumer
import app.scaffold.ScaffoldCallback
import scaffold.SafeAreaState
import app.scaffold.ScaffoldPresenter
import app.scaffold.ScaffoldTask
import app.scaffold.ScaffoldView
import app.scaffold.ScaffoldViewModel
import app.scaffold.collectEvents
import net.grandcentrix.libleica.DebugStatus
import scaffold.SheetCallback
import app.scaffold.SheetState
import app.main.header.MainHeaderFragment
import scaffoldfragments.SheetAwareContent
import sdk.SdkVersionProvider
import app.splash.SplashFragment
import ui.dpToPx
import ui.setEdgeToEdgeContent
import java.util.Locale

class ScaffoldActivity : BaseActivity(), ScaffoldView {

    /**
     * Returned by providePresenter; presenterHolder.presenter is cast back to ScaffoldPresenter
     * elsewhere in this class, so the holder must hold this type.
     */
    private val navigator: ScaffoldPresenter by inject()

    /**
     * Its launchReviewFlow is subscribed once in onCreate, and subscriptionAdapter holds that
     * subscription.
     */
    private val eventSource: ReviewState by inject()

    val analytics: AnalyticsTracker by inject()

    private val geotaggingManager: GeotaggingManager by inject()

    private val sdkVersionProvider: SdkVersionProvider by inject()

    /**
     * Inflated on first access, which is setContentView in onCreate, after setTheme, so the views
     * pick up that theme; NONE skips locking, so it must only be read on the main thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ScaffoldActivityBinding.inflate(layoutInflater)
    }

    /**
     * Resolved once, on first use, from the behavior attached to the sheet view.
     */
    val sheetBehavior: AnchorSheetBehavior<*> by lazy {
        AnchorSheetBehavior.from(
            binding.sheet
        )
    }

    /**
     * Divides the screen height in expandRatio and multiplies heightRatio into scaledHeightRatio
     * in onStart.
     */
    private val anchorDivisor = 2

    /**
     * The sheet's peek height: 214 dp converted to pixels.
     */
    private val peekHeightPx = dpToPx(214.0f)

    val actionDispatcher: ScaffoldViewModel by viewModel()

    /**
     * One shared instance, so the contains and remove calls in onStart, onStop and
     * restoreSheetState all match the same object and the callback is never added twice.
     */
    private val sheetCallback = SheetCallback(this)

    /**
     * expandRatio, scaledHeightRatio and heightRatio stay 0 until onStart; an updateSlideOffset
     * call before then gives offsets of 0.
     */
    private var expandRatio = 0f

    private var scaledHeightRatio = 0f

    private var heightRatio = 0f

    /**
     * Holds the bottom of the last SafeAreaState received in onScaffoldEvent.
     */
    var pendingSheetState = 0

    /**
     * onStop disposes this and secondaryDisposable, whichever is set.
     */
    var disposable: Disposable? = null

    var secondaryDisposable: Disposable? = null

    /**
     * Released in onStop through SubscriptionDisposal.
     */
    private var subscriptionAdapter: SubscriptionAdapter? = null

    override fun providePresenter(): BasePresenter<*> {
        return navigator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setTheme must come before setContentView, because the views are inflated with the theme
        // current at that time.
        setEdgeToEdgeContent()
        setTheme(R.style.Theme_OneLeica)

        setContentView(binding.root)

        // Tied to this activity's lifecycle; each back press becomes a PrimaryBackState for the
        // view model instead of the default finish, and onScaffoldEvent maps it to
        // ScaffoldCallback.
        onBackPressedDispatcher.addCallback(this) {
            dispatchAction(PrimaryBackState)
        }

        val adapter = SubscriptionAdapter(2)
        eventSource
            .launchReviewFlow(this)
            .doOnError(RatingErrorConsumer)
            .subscribe(adapter)
        subscriptionAdapter = adapter

        // Fragments are restored automatically for us
        if (savedInstanceState == null) {
            // commitNow adds the header synchronously, so it is attached before the content is
            // added.
            ensureHeaderFragment()

            // The gallery is added under the tag "BOTTOM" only if no ValleTixFragment already has
            // that tag.
            if (supportFragmentManager.findFragmentByTag("BOTTOM") as? ValleTixFragment == null) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        binding.bottom.id,
                        ValleTixFragment.newInstance(),
                        "BOTTOM"
                    )
                    .commitNow()
            }

            // Uses commit, so the splash content is attached later, on the main loop, not at this
            // line.
            addContentFragment()
        } else {
            // After recreation the presenter's isViewReady flag decides: if it is not set, the
            // splash content is added again; if it is set, the sheet and header are restored, the
            // sheet state is posted again, the content is shown and camera discovery starts.
            val presenter = presenterHolder.presenter as ScaffoldPresenter
            if (!presenter.isViewReady) {
                addContentFragment()
            } else {
                restoreSheetState()
                presenter.postSheetState()
                presenter.isViewReady = true
                presenter.showContentFragment()
                presenter.startCameraDiscovery()
            }
        }

        binding.hiddenOnStartSecondary.visibility = View.GONE
        binding.hiddenOnStartPrimary.visibility = View.GONE

        // "notification" is the system service name for NotificationManager.
        val notificationManager =
            getSystemService("notification") as NotificationManager
        val areNotificationsEnabled = notificationManager.areNotificationsEnabled()

        analytics
            .setUserProperty(
                StringUserProperty("notificationAuthorizationStatus", if (areNotificationsEnabled) "authorized" else "denied")
            )

        // Only the "NEWS" channel is checked; if it does not exist the map is empty and the
        // property is an empty list. A channel counts as able to show unless its importance is
        // IMPORTANCE_NONE, e.g. NEWS at IMPORTANCE_DEFAULT gives [{channelId=NEWS,
        // canShowNotification=true}].
        val notificationChannelMap = listOfNotNull(
            notificationManager.getNotificationChannel("NEWS")
        ).associate { notificationChannel ->
            notificationChannel.id to (notificationChannel.importance != NotificationManager.IMPORTANCE_NONE)
        }

        analytics
            .setUserProperty(
                ListUserProperty("notificationChannelStatus", ArrayList(notificationChannelMap.map {
                    mapOf(
                        "channelId" to it.key,
                        "canShowNotification" to it.value.toString()
                    )
                }))
            )

        analytics
            .setUserProperty(
                StringUserProperty(
                    "locationAuthorizationStatus",
                    LocationPermissionChecker(
                        this,
                        sdkVersionProvider
                    ).getAuthorizationStatus().value
                )
            )

        val accessibilityManager =
            getSystemService("accessibility") as AccessibilityManager
        val isAccessibilityEnabled = accessibilityManager.isEnabled
        val isTouchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled
        // The mask -1 has every feedback-type bit set, so enabled services of all feedback types
        // are listed.
        val enabledAccessibilityServices = accessibilityManager
            .getEnabledAccessibilityServiceList(-1)
        // Service ids joined with ", "; an empty result is reported as "none" further down.
        val accessibilityServicesString = enabledAccessibilityServices.joinToString(", ") { it.id }

        // getInt without a default throws when the setting is not stored; that case is logged and
        // becomes null, which counts as disabled because only 1 means enabled.
        val invertColors: Int? = try {
            Settings.Secure.getInt(contentResolver, "accessibility_display_inversion_enabled")
        } catch (e: Exception) {
            AppLogger.e(e, "AccessibilitySettingCheck: Failed to retrieve color inversion setting")
            null
        }
        val invertColorsEnabled = invertColors == 1

        // On failure this is null and the motionSpeedMultiplier key is left out of the map.
        val speedMultiplier: Float? = try {
            Settings.Global.getFloat(contentResolver, "transition_animation_scale")
        } catch (e: Exception) {
            AppLogger.e(e, "AccessibilitySettingCheck: Failed to retrieve reduce motion setting")
            null
        }

        val fontScale = resources.configuration.fontScale

        val accessibilitySettings = buildMap {
            put(
                "accessibilityService",
                if (isAccessibilityEnabled) {
                    FeatureState.ENABLED
                } else {
                    FeatureState.DISABLED
                }.value
            )
            put(
                "touchExploration",
                if (isTouchExplorationEnabled) {
                    FeatureState.ENABLED
                } else {
                    FeatureState.DISABLED
                }.value
            )
            put("activeAccessibilityServices", accessibilityServicesString.ifEmpty { "none" })
            put("invertColors", if (invertColorsEnabled) FeatureState.ENABLED.value else FeatureState.DISABLED.value)
            put("fontScale", fontScale.toString())
            if (speedMultiplier != null) {
                // Locale.US keeps a decimal point in every locale, e.g. 0.5 is reported as "0.50".
                put("motionSpeedMultiplier", String.format(Locale.US, "%.2f", speedMultiplier))
            }
        }

        analytics
            .setUserProperty(
                MapUserProperty(
                    "accessibilitySettings",
                    accessibilitySettings
                )
            )

        // collectEvents and the pop-up collector below are started through launchOnStarted.
        launchOnStarted {
            collectEvents()
        }
        // A camera nearby that can be paired is offered in the pairing pop-up.
        launchOnStarted {
            // distinctUntilChanged and then filter start the pop-up only when the flag turns true;
            // the sequence true, true, false, true starts it twice.
            actionDispatcher.state.map { it.showPairingPopup }.distinctUntilChanged().filter { it }
                .collect { startActivity(Intent(this@ScaffoldActivity, PairingPopupActivity::class.java)) }
        }

        ViewCompat.requestApplyInsets(window.decorView)

        // The main view takes only the left and right system-bar insets as padding; the sheet
        // takes the navigation-bar height at the bottom. Both return the insets unconsumed, so
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.main) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(left = bars.left, right = bars.right)
            insets
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.sheet) { view, insets ->
            view.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            insets
        }
    }

    override fun onStart() {
        super.onStart()

        val displayMetrics = DisplayMetrics()
        val navigationBarHeight =
            resources.getDimensionPixelSize(R.dimen.scaffold_navigation_bar_height)
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenHeightPx = displayMetrics.heightPixels.toFloat()
        // Example: a 2000 px screen, a 500 px peek and a 100 px bar give content 1400, expandRatio
        // 1400/4000 = 0.35, heightRatio ≈ 1.43 and scaledHeightRatio ≈ 2.86. If the content height
        // is zero, the ratios become infinite.
        val contentHeightPx =
            screenHeightPx - peekHeightPx - navigationBarHeight
        val divisor = anchorDivisor.toFloat()

        // Ratios that map the sheet's slide offset onto the header and content fades
        expandRatio = contentHeightPx / (divisor * screenHeightPx)
        heightRatio = screenHeightPx / contentHeightPx
        scaledHeightRatio = heightRatio * divisor

        // Before the view is ready the callback is not attached here; restoreSheetState attaches
        // it, and the contains check stops a second add when both run.
        if ((presenterHolder.presenter as ScaffoldPresenter).isViewReady) {
            val callbacks = sheetBehavior.callbacks
            if (!callbacks.contains(sheetCallback)) {
                callbacks.add(sheetCallback)
            }
        }

        // The sheet follows the view model's sheet state while started; onStop disposes both.
        ScaffoldTask(this, 3).run()

        // Posted to run on a later main-loop turn; this sets the fades to match the sheet's
        // resting state, offset 1 when isSheetExpanded and 0 otherwise.
        binding.main.post {
            updateSlideOffset(if (isSheetExpanded()) 1.0f else 0.0f)
        }
        geotaggingManager.attach(this)
    }

    override fun onStop() {
        super.onStop()

        // Stops sheet movement from changing the views while the activity is stopped; onStart adds
        // the callback back.
        sheetBehavior.callbacks.remove(sheetCallback)

        disposable?.dispose()

        secondaryDisposable?.dispose()

        subscriptionAdapter?.let {
            SubscriptionDisposal.dispose(
                it
            )
        }
    }

    /**
     * Replaces the content region with a new content fragment.
     */
    fun addContentFragment() {
        val contentFragment = SplashFragment
            .newInstance(
                {
                    // The first callback reports its value as an InvalidState; the second keeps
                    // only the top and bottom of the area, so the SafeAreaState has zero left and
                    // right.
                    dispatchAction(InvalidState(it))
                },
                {
                    dispatchAction(
                        SafeAreaState(
                            Rect(
                                0,
                                it.top,
                                0,
                                it.bottom
                            )
                        )
                    )
                }
            )

        // The tag "CONTENT" is how updateSlideOffset finds this fragment later.
        supportFragmentManager.beginTransaction()
            .replace(
                binding.content.id,
                contentFragment,
                "CONTENT"
            )
            .commit()
    }

    /**
     * Returns the fragment already tagged "HEADER" if it is a MainHeaderFragment; otherwise it
     * adds a new one with commitNow, so the returned fragment is attached by the time a caller
     * such as restoreSheetState uses it.
     */
    fun ensureHeaderFragment(): MainHeaderFragment {
        val oldFragment =
            supportFragmentManager.findFragmentByTag("HEADER")

        if (oldFragment is MainHeaderFragment) {
            return oldFragment
        }

        val newFragment =
            MainHeaderFragment.newInstance()

        supportFragmentManager.beginTransaction()
            .replace(
                binding.header.id,
                newFragment,
                "HEADER"
            )
            .commitNow()

        return newFragment
    }

    /**
     * Checks if the bottom sheet is open: expanded, draggable or not.
     */
    fun isSheetExpanded(): Boolean {
        // These rest at the expanded top or at the collapsed stop under the header, where the slide offset is 1 (SheetCallback);
        // onStart maps them to offset 1 and everything else to 0.
        return sheetBehavior.state == AnchorSheetBehavior.STATE_EXPANDED || sheetBehavior.state == AnchorSheetBehavior.STATE_SHEET_OPEN
            || sheetBehavior.state == AnchorSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Updates the header and content views for the bottom sheet's current position.
     *
     * @param slideOffset Measure of the sheet's location between collapsed and expand states.
     */
    fun updateSlideOffset(slideOffset: Float) {
        // With the onStart example ratios, at offset 1 opacityOffset is 1 and pillScaleOffset is
        // 1. At offset 0 both are reduced: opacityOffset is 0 and pillScaleOffset is exactly -1,
        // because expandRatio times scaledHeightRatio is 1. pillScaleOffset crosses 0 at
        // slideOffset = expandRatio.
        val opacityOffset = (heightRatio * slideOffset).coerceAtMost(1.0f)
        val pillScaleOffset =
            ((slideOffset - expandRatio) * scaledHeightRatio).coerceAtMost(1.0f)

        // Reads the lazy property once into a local.
        val binding = binding
        val contentFragment = supportFragmentManager.findFragmentByTag("CONTENT")

        // A content fragment that handles the slide gets both offsets and does its own fading; the
        // views here are reset only if the fallback below left the content alpha negative.
        if (contentFragment is SheetAwareContent && contentFragment.handlesSheetSlide()) {
            contentFragment.onSheetSlide(opacityOffset, pillScaleOffset)

            if (binding.content.alpha < 0.0f) {
                binding.header.alpha = 0.0f
                binding.header.visibility = View.GONE
                binding.content.alpha = 1.0f
                binding.content.scaleX = 1.0f
                binding.content.scaleY = 1.0f
                binding.content.visibility = View.VISIBLE
            }

            return
        }

        // The header shows once pillScaleOffset is at least 0.1, and the content shows while it is
        // at most -0.1; between those values both are hidden.
        binding.header.alpha = pillScaleOffset
        binding.header.visibility =
            if (binding.header.alpha >= 0.1f) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // The content shrinks from full size at offset 0 to 0.9 once opacityOffset reaches 1.
        val actionScale = 1.0f - opacityOffset * 0.1f
        binding.content.alpha = pillScaleOffset * -1.0f
        binding.content.scaleX = actionScale
        binding.content.scaleY = actionScale
        binding.content.visibility =
            if (binding.content.alpha >= 0.1f) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Sheet states from the fragments, the back callback and requestSheetState all go to the view
     * model here.
     */
    fun dispatchAction(action: SheetState) {
        actionDispatcher.dispatch(action)
    }

    override fun requestSheetState(state: SheetState) = dispatchAction(state)

    /** The print camera's screen reports a failed sync. */
    fun showSyncError() {
        Toast.makeText(this, R.string.sync_failed, Toast.LENGTH_LONG).show()
    }

    override fun showDebugStatus(status: DebugStatus) {
        AppLogger.d("Debug status: $status")
    }

    override fun onScaffoldEvent(event: SheetState) {
        when (event) {
            // PrimaryBackState runs ScaffoldCallback with 0 and null; InvalidState passes its
            // launchType with 2.
            PrimaryBackState -> ScaffoldCallback(this, 0).invoke(null)
            is InvalidState -> ScaffoldCallback(this, 2).invoke(event.launchType)
            // The sheet keeps clear of the system bar at the bottom.
            is SafeAreaState -> pendingSheetState = event.area.bottom
        }
    }

    fun restoreSheetState() {
        ensureHeaderFragment().onSheetRestored()

        val binding = binding
        // Hiding the header and showing the content matches what updateSlideOffset sets at slide
        // offset 0.
        binding.header.visibility = View.GONE
        binding.content.visibility = View.VISIBLE

        val callbacks = sheetBehavior.callbacks
        // Guarded with contains, because onStart may also add the same callback.
        if (!callbacks.contains(sheetCallback)) {
            callbacks.add(sheetCallback)
        }

        val presenter = presenterHolder.presenter as ScaffoldPresenter
        // The preference defaults to false, so the screen is shown only once the flag has been
        // stored as true; it is then shown in the presenter's coroutine scope.
        if (presenter.settingsPreferences.sharedPreferences.getBoolean(
                "should_show_whats_new",
                false
            )
        ) {
            launchInPresenter(presenter) {
                presenter.showWhatsNew()
            }
        }
    }

    companion object {
        const val INITIAL_FLAGS = 0
    }
}
