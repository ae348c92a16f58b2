/*
 * Builds one of three objects on demand for LiveViewActivity, chosen by the integer kind. Kind 0
 * fetches a CameraViewModel from Koin. Kind 1 inflates the live-view layout and binds its child
 * views into a LiveViewBinding. Any other kind resolves a LiveViewViewModel through
 * ViewModelResolver against the activity's ViewModelStore. The class is itself a no-argument
 * function returning Any, so callers invoke it and cast the result to the type their kind
 * produces. On the binding path each required view is looked up in turn, and the first one that is
 * absent is named in a thrown exception.
 */
package app.liveview

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import app.camera.util.findChildView
import app.camera.util.getKoin
import app.databinding.LiveViewBinding
import app.util2.ViewModelResolver
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import com.evrerex.oneleicaapp.resources.widget.BatteryView
import com.evrerex.oneleicaapp.resources.widget.CenteringTabLayout
import com.evrerex.oneleicaapp.resources.widget.DigitalZoomExpandableMenu
import com.evrerex.oneleicaapp.resources.widget.ExposureControlPanelView
import com.evrerex.oneleicaapp.resources.widget.PreviewImageView
import com.evrerex.oneleicaapp.resources.widget.ShutterButton
import com.evrerex.oneleicaapp.widget.ExposureSeekBar
import com.evrerex.oneleicaapp.widget.TouchFocusView

/**
 * Each instance is fixed to one kind at construction, and invoking it repeats the work, so for
 * kind 1 every call inflates a new view tree.
 */
class LiveViewProvider(
    private val activity: LiveViewActivity,
    private val kind: Int,
) : () -> Any {

    /**
     * Kinds other than 0 and 1 all fall to the last branch, so no value of kind is rejected as
     * unknown.
     */
    override fun invoke(): Any {
        return when (kind) {
            // Qualifier and parameters are both passed as null, so Koin's unqualified
            // CameraViewModel definition is used with no injected arguments.
            0 -> activity.getKoin().get(CameraViewModel::class, null, null)
            1 -> {
                val layoutInflater = activity.layoutInflater
                // With a null parent and attachToRoot false, the inflated root comes back detached
                // from any view hierarchy.
                val view = layoutInflater.inflate(2131558438, null, false)
                // Tracks the id of the required view that is checked next, for the error message.
                var missingId = 2131362012
                // Required lookups form a nested chain: each one sets missingId and then checks
                // for null. The first absent view therefore drops control out of every enclosing
                // block to the throw at the end, with missingId naming it. The nullable cast still
                // throws ClassCastException if a view with this id exists but has another type.
                val imageButton = findChildView(view, 2131362012) as ImageButton?
                if (imageButton != null) {
                    // The root is cast without a check, so a layout whose root isn't a
                    // ConstraintLayout throws ClassCastException here.
                    val rootLayout = view as ConstraintLayout
                    missingId = 2131362055
                    val labelText = findChildView(view, 2131362055) as TextView?
                    if (labelText != null) {
                        // Optional view: missingId is left unchanged and no null check follows, so
                        // the binding can receive null here.
                        val zoomMenu = findChildView(view, 2131362071) as DigitalZoomExpandableMenu?
                        missingId = 2131362123
                        val composeView = findChildView(view, 2131362123) as ComposeView?
                        if (composeView != null) {
                            missingId = 2131362351
                            val imageView = findChildView(view, 2131362351) as ImageView?
                            if (imageView != null) {
                                missingId = 2131362368
                                val batteryView = findChildView(view, 2131362368) as BatteryView?
                                if (batteryView != null) {
                                    // These lookups are optional as well: none of them changes
                                    // missingId or is checked for null before the chain continues.
                                    val batteryLayout = findChildView(view, 2131362369) as ConstraintLayout?
                                    val batteryText = findChildView(view, 2131362370) as TextView?
                                    val controlsFrame = findChildView(view, 2131362382) as FrameLayout?
                                    missingId = 2131362383
                                    // Worked case: if this panel is absent, missingId is
                                    // 2131362383 when the chain stops, so the message reports that
                                    // resource rather than the battery view checked before it.
                                    val exposureControlPanel =
                                        findChildView(view, 2131362383) as ExposureControlPanelView?
                                    if (exposureControlPanel != null) {
                                        missingId = 2131362384
                                        val exposureSeekBar = findChildView(view, 2131362384) as ExposureSeekBar?
                                        if (exposureSeekBar != null) {
                                            missingId = 2131362385
                                            val seekBarFrame = findChildView(view, 2131362385) as FrameLayout?
                                            if (seekBarFrame != null) {
                                                missingId = 2131362386
                                                val touchFocusView =
                                                    findChildView(view, 2131362386) as TouchFocusView?
                                                if (touchFocusView != null) {
                                                    missingId = 2131362387
                                                    val focusFrame = findChildView(view, 2131362387) as FrameLayout?
                                                    if (focusFrame != null) {
                                                        missingId = 2131362388
                                                        val infoText = findChildView(view, 2131362388) as TextView?
                                                        if (infoText != null) {
                                                            missingId = 2131362389
                                                            // This view must exist for the binding to be built,
                                                            // but only its presence matters; the reference
                                                            // itself isn't kept.
                                                            if (findChildView(view, 2131362389) as ConstraintLayout? != null) {
                                                                val tabFrame =
                                                                    findChildView(view, 2131362390) as FrameLayout?
                                                                val modeTabs =
                                                                    findChildView(view, 2131362391) as CenteringTabLayout?
                                                                missingId = 2131362491
                                                                // Typed as plain View with no cast, so a view of any
                                                                // widget class under this id passes.
                                                                val separatorView: View? = findChildView(view, 2131362491)
                                                                if (separatorView != null) {
                                                                    // Optional like the zoom menu, so this may reach the
                                                                    // binding as null.
                                                                    val overlayComposeView =
                                                                        findChildView(view, 2131362580) as ComposeView?
                                                                    missingId = 2131362618
                                                                    val previewImage =
                                                                        findChildView(view, 2131362618) as PreviewImageView?
                                                                    if (previewImage != null) {
                                                                        missingId = 2131362694
                                                                        val progressBar =
                                                                            findChildView(view, 2131362694) as ProgressBar?
                                                                        if (progressBar != null) {
                                                                            missingId = 2131362726
                                                                            val shutterButton =
                                                                                findChildView(view, 2131362726) as ShutterButton?
                                                                            if (shutterButton != null) {
                                                                                missingId = 2131362814
                                                                                val statusText =
                                                                                    findChildView(view, 2131362814) as TextView?
                                                                                if (statusText != null) {
                                                                                    // LiveViewBinding takes its arguments by position,
                                                                                    // so their order must match its constructor;
                                                                                    // rootLayout is supplied both first and third.
                                                                                    val topBarLayout =
                                                                                        findChildView(view, 2131362826) as ConstraintLayout?
                                                                                    return LiveViewBinding(
                                                                                        rootLayout, imageButton, rootLayout, labelText,
                                                                                        zoomMenu, composeView, imageView, batteryView, batteryText,
                                                                                        controlsFrame, exposureControlPanel, exposureSeekBar, seekBarFrame, touchFocusView,
                                                                                        focusFrame, infoText, modeTabs, separatorView, overlayComposeView,
                                                                                        previewImage, progressBar, shutterButton, statusText,
                                                                                    )
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // getResourceName turns the numeric id into its package:type/entry form for a
                // readable message. If the id is not a known resource, it throws
                // Resources.NotFoundException instead.
                val resourceName = view.resources.getResourceName(missingId)
                // Every missing required view ends here as a NullPointerException, so no partially
                // filled binding is ever returned.
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            else -> {
                // The activity's store, its default creation extras and its Koin instance are
                // handed to ViewModelResolver with a null final argument to obtain the
                // LiveViewViewModel.
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val scope = activity.getKoin()
                ViewModelResolver.resolve(
                    LiveViewViewModel::class,
                    viewModelStore,
                    defaultViewModelCreationExtras,
                    scope,
                    null,
                )
            }
        }
    }
}
