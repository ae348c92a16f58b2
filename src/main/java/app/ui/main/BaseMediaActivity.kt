/*
 * Runs a paged media detail screen: a ViewPager2 shows the items, page selections go to the
 * presenter, and that presenter must be a MediaDetailPresenter because every access casts it.
 * onCreate restores the immersive flag from the bundle, then sets up the toolbar, the inset
 * listeners and the pager, and subscribes to media-type changes so the bars animate again.
 * onDestroy disposes that subscription and detaches the pager. The flag passed as isImmersive to
 * applyImmersiveMode and animateBars brings the toolbar and footer into place when true and slides
 * them out when false. Leaving through back or the cast menu item returns the presenter's current
 * media id to the caller.
 */
package app.ui.main

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import app.base.BaseActivity
import app.camera.sync.ImmersiveListener
import app.camera.sync.MediaContentAdapter
import app.camera.sync.SheetState
import app.camera.util.bind
import app.base.BasePresenter
import app.base.deliverToView
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.core.InsetsController
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Completable
import app.rx.util.ObservableUtils
import androidx.fragment.app.DialogFragment
import app.ui.focus.WindowFocusRunnable
import app.ui.sheet.SheetRequest
import app.ui.transform.MarginTransformer
import app.util2.DensityUtil
import app.util2.WindowInsetsHelper
import app.view.InsetsHelperApi30
import app.view.InsetsHelperApi35
import app.view.InsetsHelperBase
import androidx.core.view.ViewCompat
import androidx.activity.result.IntentSenderRequest
import androidx.viewpager2.widget.ViewPager2
import app.media2.MediaInfo
import com.evrerex.mediastore.Media
import gallerybase.DetailsViewState
import gallerybase.MediaBinder
import gallerybase.StateHolder
import io.reactivex.rxjava3.core.Observable
import java.io.File
import androidx.activity.result.ActivityResult
import media.deletion.SingleMediaDeletion
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.R

/**
 * Subclasses supply the binding, the presenter, the media binder and the location, and they
 * implement the media, deletion, download and print actions.
 */
abstract class BaseMediaActivity : BaseActivity(), ViewTarget, ImmersiveListener {

  companion object {
    const val NO_FLAG = 0
  }

  /**
   * Holds the toolbar's title text view. onCreate finds it by matching the activity title, and it
   * stays null when no child matches.
   */
  var titleView: AppCompatTextView? = null

  /**
   * Set by the download event handler while a multipart progress dialog is shown. onPause
   * dismisses the dialog and clears this field.
   */
  var loadingDialog: DialogFragment? = null

  init {
    // Created but not kept.
    lazy(ActivityLazyValue(this, 2))
    lazy(ActivityLazyValue(this, 3))
  }

  val topBarHeight = lazy(ActivityLazyValue(this, 4))

  val bottomBarHeight = lazy(ActivityLazyValue(this, 5))

  /**
   * Forwards every page selection to the presenter with both flags false. onCreate registers it on
   * the pager and onDestroy unregisters it.
   */
  val dispatcher = object : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) =
      (presenterHolder.presenter as MediaDetailPresenter).selectMediaItem(position, false, false)
  }

  /**
   * Read through pagerAdapter, which casts the lazy value to MediaContentAdapter on each access.
   */
  val pagerAdapterLazy = lazy(ActivityLazyValue(this, 6))

  /**
   * Holds the media-type subscription made in onCreate and is disposed in onDestroy.
   */
  val disposables = CompositeDisposable()

  /**
   * Read through isImmersiveMode, which casts the value to Boolean. Being a Kotlin lazy, it is
   * computed once per activity instance.
   */
  val immersiveMode = lazy(ActivityLazyValue(this, 7))

  open val contentBinding: Completable? get() = null
  abstract val binding: ActivityBinding
  open fun getLocationFrom(): LocationFrom = getMediaLocation()
  abstract fun getMediaLocation(): LocationFrom

  /** The detail screen's own presenter, kept by the presenter holder. */
  abstract val allMediaPresenter: BasePresenter<*>
  override fun providePresenter(): BasePresenter<*> = allMediaPresenter

  /** What the screen shows now; handleBackgroundChange keeps it. */
  val stateHolder = StateHolder(DetailsViewState(false))

  abstract fun getMediaBinder(): MediaBinder
  abstract fun mediaChanges(): Observable<Any>
  abstract fun onMediaDeleteRequest(intent: PendingIntent)
  open fun onSettingsRequest(intentSenderRequest: IntentSenderRequest) = Unit
  abstract fun downloadAndShare(mediaInfo: MediaInfo, file: File)
  abstract fun downloadMedia(selectedId: String)
  abstract fun print(media: Media, locationFrom: LocationFrom)

  internal abstract fun share(deletion: SingleMediaDeletion)

  /** The system's delete confirmation came back; once confirmed the photo is gone. */
  fun onPermissionResult(result: ActivityResult) {
    // Only a confirmed result reselects, using position -1. A cancelled result leaves the
    // selection as it is.
    if (result.resultCode == RESULT_OK) {
      (presenterHolder.presenter as MediaDetailPresenter).selectMediaItem(-1, false, false)
    }
  }

  /** Back from the settings screen that a request opened. */
  open fun onSettingsResult(result: ActivityResult) = Unit

  open fun handleBackgroundChange(isFullscreen: Boolean, animate: Boolean) {
    // Replaces the held state with a new DetailsViewState rather than changing the existing one.
    stateHolder.state = DetailsViewState(isFullscreen)
  }

  val pagerAdapter: MediaContentAdapter
    get() = pagerAdapterLazy.value as MediaContentAdapter

  val isImmersiveMode: Boolean
    get() = immersiveMode.value as Boolean

  override fun onImmersiveChanged(isImmersive: Boolean, shouldAnimate: Boolean) {
    // Posting to the main looper runs the change on the UI thread after the current message, even
    // when this is called from another thread.
    val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())
    mainHandler.post(
      ImmersiveRunnable(
        this,
        isImmersive,
        shouldAnimate
      )
    )
  }

  override fun onSheetRequest(request: SheetRequest) = Unit
  override fun onPendingAction(intent: PendingIntent) = Unit
  override fun onCreate(savedInstanceState: Bundle?) {
    // Runs before super.onCreate, so the immersive lazy value is computed here first.
    WindowInsetsHelper.applyEdgeToEdge(this, isImmersiveMode)
    ViewCompat.requestApplyInsets(window.decorView)

    super.onCreate(savedInstanceState)

    val holder = presenterHolder

    // Only a recreated activity restores immersive state. A fresh launch keeps the presenter's own
    // value.
    if (savedInstanceState != null) {
      val inImmersiveMode = savedInstanceState.getBoolean("bundle_in_immersive_mode")
      // The saved flag is inverted and passed as the isImmersive argument. For example, a saved
      // true gives applyImmersiveMode(false, false, false), which slides the bars out.
      val showBars = !inImmersiveMode
      applyImmersiveMode(showBars, showBars, false)

      val viewModel = holder.presenter as MediaDetailPresenter
      // The view is told only when the presenter's flag differs from the saved one, so a presenter
      // that already holds the same value sends nothing.
      if (viewModel.isImmersiveMode != inImmersiveMode) {
        viewModel.isImmersiveMode = inImmersiveMode
        viewModel.deliverToView { it.onImmersiveChanged(inImmersiveMode, false) }
      }
    }

    // Back finishes with scroll_to_top false and the current id instead of using the default back
    // behaviour.
    onBackPressedDispatcher.addCallback(this) {
      finishWithResult(false)
    }

    val viewToolbar = binding.toolbar
    setSupportActionBar(viewToolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(false)

    // Finds the toolbar child whose text equals the activity title. firstOrNull keeps the first
    // match, or null when nothing matches.
    val view = viewToolbar.children
      .filterIsInstance<AppCompatTextView>()
      .filter { it.text == title }
      .firstOrNull()
    titleView = view
    view?.apply {
      gravity = Gravity.CENTER_VERTICAL
      compoundDrawablePadding = DensityUtil.dpToPx(6f).toInt()
      ellipsize = TextUtils.TruncateAt.END
    }

    val onApplyWindowInsetsListener = WindowInsetsHandler(this, 2)
    ViewCompat.setOnApplyWindowInsetsListener(viewToolbar, onApplyWindowInsetsListener)

    ViewCompat.setOnApplyWindowInsetsListener(
      binding.footer,
      WindowInsetsHandler(this, 0))

    val pager = binding.pager
    pager.adapter = pagerAdapter
    pager.registerOnPageChangeCallback(dispatcher)
    // Keeps one page on each side of the current page created.
    pager.offscreenPageLimit = 1
    // Converts 24 dp to pixels, for example 72 px at a density of 3.
    val margin = DensityUtil.dpToPx(24f).toInt()
    val transformer = MarginTransformer()
    require(margin >= 0) { "Margin must be non-negative" }
    transformer.margin = margin
    pager.setPageTransformer(transformer)

    val immersiveChanges = (holder.presenter as MediaDetailPresenter).mediaTypeChanges

    // Each media-type change animates the bars again from the presenter's current immersive flag
    // with no background flash. The duration is therefore 0 and the alpha is 1 or 0.
    val viewImmersive = ObservableUtils.wrap(immersiveChanges, immersiveChanges).subscribeBy(onNext = {
      animateBars((presenterHolder.presenter as MediaDetailPresenter).isImmersiveMode, true, false)
    })

    disposables.bind(viewImmersive)

    // Delete dialog results arrive through handler mode 1, tied to this activity's lifecycle.
    supportFragmentManager.setFragmentResultListener("delete_dialog_result", this, WindowInsetsHandler(this, 1))
  }

  final override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.media_play_back_option, menu)

    val cast = menu.findItem(R.id.cast)
    // The icon is tinted with the _ffffff colour in immersive mode and with _8b8578 otherwise. The
    // tint follows the mode at the time the menu is created.
    cast?.icon?.let { icon ->
      icon.setTint(getColor(if (isImmersiveMode) R.color._ffffff else R.color._8b8578))
      cast.icon = icon
    }
    return true
  }

  final override fun onDestroy() {
    super.onDestroy()
    // Disposing the subscriptions and then detaching the adapter and page callback leaves the
    // pager with no reference back to this activity.
    disposables.dispose()

    val activityBinding = binding
    activityBinding.pager.adapter = null
    activityBinding.pager.unregisterOnPageChangeCallback(dispatcher)
  }

  final override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.cast -> {
        // The cast item leaves the screen the same way back does.
        finishWithResult(false)
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  final override fun onPause() {
    super.onPause()

    // dismissAllowingStateLoss does not throw if the state has already been saved, which can
    // happen when the pause comes late.
    loadingDialog?.dismissAllowingStateLoss()
    loadingDialog = null

    (presenterHolder.presenter as MediaDetailPresenter).restoreState = isChangingConfigurations
  }

  final override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // onCreate reads this key back and inverts it.
    outState.putBoolean(
      "bundle_in_immersive_mode",
      (presenterHolder.presenter as MediaDetailPresenter).isImmersiveMode
    )
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    android.os.Handler(android.os.Looper.getMainLooper()).post(
      WindowFocusRunnable(hasFocus, this)
    )
  }

  open fun applyImmersiveMode(isImmersive: Boolean, shouldAnimate: Boolean, hasBackgroundFlash: Boolean) {
    val insetsController = InsetsController(window.decorView)
            // Picks the insets helper by API level: 35 and above, 30 to 34, and anything older.
            val helper = when {
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> InsetsHelperApi35(window, insetsController)
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> InsetsHelperApi30(window, insetsController)
              else -> InsetsHelperBase(window, insetsController)
            }

    // Inset types of the system bars
    val visibility = 519

    // A true flag shows the inset types. A false flag clears the flags and then sets them.
    when {
      isImmersive -> helper.show(visibility)
      else -> {
        helper.clearFlags()
        helper.setFlags(visibility)
      }
    }

    helper.setImmersive(isImmersiveMode)

    // Collapsing the sheet notifies every pager item so each page rebinds.
    if (!isImmersive) {
      // Reset bottom sheet back to collapsed
      resetSheetState()
    }

    // ViewPropertyAnimator starts on its own on the next frame, so animateBars never calls
    // start().
    animateBars(isImmersive, shouldAnimate, hasBackgroundFlash)
  }

  fun animateBars(isImmersive: Boolean, shouldAnimate: Boolean, hasBackgroundFlash: Boolean) {

    // The duration is nonzero only with a background flash: 200 ms when bringing the bars in and
    // 350 ms when sliding them out. Otherwise the change is instant.
    val duration = if (hasBackgroundFlash) {
      if (isImmersive) 200L else 350L
    } else {
      0L
    }

    // Bars come fully in only when animated. Without animation they come in at half opacity, and
    // sliding out always ends at alpha 0.
    val alpha = when {
      isImmersive && shouldAnimate -> 1f
      isImmersive && !shouldAnimate -> 0.5f
      else -> 0f
    }

    val activityBinding = binding

    // A toolbar that is not visible is not animated, but the footer always is.
    if (activityBinding.toolbar.visibility == View.VISIBLE) {
      activityBinding.toolbar.animate()
        .translationY(if (isImmersive) 0f else -200f)
        .alpha(alpha)
        .setDuration(duration)
    }

    activityBinding.footer.animate()
      .translationY(if (!isImmersive) 200f else 0f)
      .alpha(alpha)
      .setDuration(duration)
  }

  override fun showLoading(isLoading: Boolean, animate: Boolean) {
    // Paging waits while the current item loads.
    binding.pager.isUserInputEnabled = !isLoading
  }

  override fun showPage(index: Int, requestedPosition: Int, pageReselected: Boolean, force: Boolean) {
    // The pager moves only when forced or when the index differs. It scrolls smoothly only when a
    // position was requested (not -1) and the move is not forced. For example, index 5 with
    // requested position 5 and force false scrolls smoothly.
    if (force || binding.pager.currentItem != index) {
      binding.pager.setCurrentItem(index, requestedPosition != -1 && !force)
    }
  }

  override fun showError(error: Throwable) {
    // Falls back to the error class's simple name when the message is null.
    showToast(error.message ?: error.javaClass.simpleName)
  }

  override fun showFavourite(isFavourite: Boolean) = Unit

  override fun showMedia(mediaInfo: MediaInfo, file: File?) = Unit

  fun setToolbarVisible(isVisible: Boolean) {
    binding.titleBar.visibility = if (isVisible) View.VISIBLE else View.GONE
  }

  fun showToast(message: String) {
    Toast.makeText(this@BaseMediaActivity, message, Toast.LENGTH_LONG).show()
  }

  fun resetSheetState() {
    val adapter = pagerAdapter
    adapter.expandState = SheetState.COLLAPSED
    val count = adapter.itemCount
    // Notifies every item with a null payload so each page rebinds in the collapsed state. An
    // empty adapter notifies a range of 0.
    adapter.notifyItemRangeChanged(0, count, null)
  }

  fun finishWithResult(scroll: Boolean) {
    // The caller receives scroll_to_top and the presenter's current media id. Every call sets
    // RESULT_OK before finishing.
    val result = Intent().apply {
      putExtra("scroll_to_top", scroll)
      putExtra("bundle_media_content_id", (presenterHolder.presenter as MediaDetailPresenter).currentMediaObjectId)
    }
    setResult(RESULT_OK, result)
    finish()
  }

}
