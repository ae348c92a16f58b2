/*
 * Acts as a zero-argument supplier whose behaviour is picked by an integer id, each id casting the
 * stored target to one expected type. Branches either return the target itself as a fragment,
 * resolve a dependency through the target's Koin container, inflate a layout and wrap its checked
 * child views in a binding object, or do small computations over descriptor and download data. The
 * id and target must agree: a target of the wrong type fails with ClassCastException at the cast,
 * and any id outside 0 to 28 falls to the last branch.
 */
package app.camera.dispatch

import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import analytics4.AnalyticsTracker
import app.lambdas.DownloadAssistantFragment
import com.evrerex.feature.leicalooks.detail.LeicaLooksDetailFragment
import com.evrerex.feature.promotion.whatsnew.WhatsNewActivity
import com.evrerex.feature.promotion.whatsnew.WhatsNewFragment
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.connection.recentconnections.ErrorActivity
import com.evrerex.oneleicaapp.feature.FeatureFlagsNotificationService
import com.evrerex.oneleicaapp.notifications.SFNotificationActivity
import com.evrerex.oneleicaapp.settings.FeatureFlagSettingsActivity
import com.evrerex.oneleicaapp.settings.SettingsActivity
import com.evrerex.oneleicaapp.settings.SettingsFragment
import com.evrerex.oneleicaapp.settings.WebViewActivity
import com.evrerex.oneleicaapp.settings.camera.CameraSettingsFragment
import com.evrerex.oneleicaapp.settings.camera.contentCredentials.ContentCredentialsFragment
import com.evrerex.oneleicaapp.settings.camera.formatStorage.FormatStorageFragment
import com.evrerex.oneleicaapp.settings.camera.leicaLooks.LeicaLooksSettingsFragment
import com.evrerex.oneleicaapp.settings.camera.obvaRen.ObvaRenSettingFragment
import com.evrerex.oneleicaapp.settings.camera.obvaRen.manualSelection.ObvaRenManualSelectionFragment
import com.evrerex.oneleicaapp.settings.licenses.LicensesFragment
import com.evrerex.oneleicaapp.settings.usageReports.UsageReportsFragment
import com.evrerex.oneleicaapp.settings.userInfo.UserInfoFragment
import common.DependencyProvider
import app.sso.RemoteConfigFetcher
import connection.ConnectionState
import databinding.CameraDialogBinding
import databinding.GallerySelectionBinding
import databinding.SettingsBinding
import databinding.WebViewBinding
import descriptors.ScopedDescriptors
import descriptors.TypeParameterHolder
import downloads.DownloadEntry
import extensions.findChildViewById
import extensions.getKoin
import factories.ErrorTypes
import flags.FeatureFlagSettingsBinding
import app.gallery2.GallerySelectionDialog
import app.main.header.MainHeaderFragment
import app.main.header.MainHeaderPresenter
import lookup.LookupLocation
import app.download.media.DownloadState
import names.Identifier
import app.connection.ui.CameraPickerDialog
import app.fragment.FragmentContainerHolder
import app.camera.settings.SettingsDialogFragment
import app.camera.settings.SettingsPresenter
import app.ui.tab.TabIndicatorLayout

/**
 * Both values are fixed at construction, so each instance always produces the same kind of result;
 * the view-model supplier in this package also reads target directly to reach the fragment.
 */
class ScreenProvider(val id: Int, val target: Any) : Function0<Any> {
    override fun invoke(): Any {
        return when (id) {
            // Returns the target unchanged but checked as this fragment type; ids 10, 14, 16, 17,
            // 19, 21 and 23 to 27 do the same for other fragments.
            0 -> this.target as LeicaLooksDetailFragment
            1 -> {
                val settingsDialog = this.target as SettingsDialogFragment
                // Resolves a SettingsPresenter from the Koin container reached through the dialog,
                // with no qualifier and no parameters; ids 4, 8, 11 and 20 follow the same pattern
                // for other types.
                settingsDialog.getKoin().get(SettingsPresenter::class, null, null)
            }
            2 -> {
                val tabIndicatorLayout = this.target as TabIndicatorLayout
                // When no animator is set the safe call does nothing, and the branch still returns
                // Unit so the caller always gets a value.
                tabIndicatorLayout.indicatorAnimator?.invoke()
                Unit
            }
            3 -> {
                val cameraPickerDialog = this.target as CameraPickerDialog
                // The picker layout is inflated with no parent and not attached, and the binding
                // is built only after both required children are found.
                val cameraPickerDialogView = cameraPickerDialog.layoutInflater.inflate(R.layout.camera_picker_dialog, null, false)
                // internal holds the id currently being looked up, so a failed lookup reports that
                // id. Example: cameras found but close missing leaves internal at R.id.close, and
                // the message gives the resource name of close.
                var internal = R.id.cameras
                val cameras = cameraPickerDialogView.findChildViewById<ListView>(internal)
                if (cameras != null) {
                    internal = R.id.close
                    val close = cameraPickerDialogView.findChildViewById<TextView>(internal)
                    if (close != null) {
                        return CameraDialogBinding(cameraPickerDialogView as LinearLayout, cameras, close)
                    }
                }
                // Reached only when a required child is missing; the full resource name is looked
                // up so the NullPointerException message is readable.
                val resScheme = cameraPickerDialogView.resources.getResourceName(internal)
                throw NullPointerException("Missing required view with ID: " + resScheme)
            }
            4 -> {
                val sfNotificationActivity = this.target as SFNotificationActivity
                sfNotificationActivity.getKoin().get(AnalyticsTracker::class, null, null)
            }
            5 -> {
                val dependencyProvider = this.target as DependencyProvider
                val typeParameterDescriptor = dependencyProvider.first as Identifier
                // The first element of the pair supplies the type parameter's name for the error
                // type's message text, and the second supplies the upper bounds, which are passed
                // through.
                val upperBounds = (dependencyProvider.second as TypeParameterHolder).upperBounds
                ErrorTypes.createErrorType("Scope for type parameter " + typeParameterDescriptor.asString(), upperBounds)
            }
            6 -> {
                val scopedDescriptors = this.target as ScopedDescriptors
                // A HashSet merges results across names, so a descriptor returned for more than
                // one name appears once; an empty name set yields an empty result.
                val combinedScopes = HashSet<Any?>()
                // The names come from invoking the container's query function each time this
                // branch runs.
                val upperBounds = scopedDescriptors.container.query.invoke() as Set<Identifier>
                for (identifier in upperBounds) {
                    val lookupLocation = LookupLocation.FOR_NON_TRACKED_SCOPE
                    // Each name contributes both its functions and its properties to the combined
                    // set.
                    val functions = scopedDescriptors.getFunctions(identifier, lookupLocation)
                    combinedScopes.addAll(functions)
                    val properties = scopedDescriptors.getProperties(identifier, lookupLocation)
                    combinedScopes.addAll(properties)
                }
                combinedScopes
            }
            7 -> this.target as List<*>
            8 -> {
                val errorActivity = this.target as ErrorActivity
                errorActivity.getKoin().get(ConnectionState::class, null, null)
            }
            9 -> {
                val whatsNewActivity = this.target as WhatsNewActivity
                val activityWhatsnewNotesBinding = whatsNewActivity.layoutInflater.inflate(R.layout.activity_whatsnew_notes, null, false)
                // The root is checked for null before the cast, so a missing root fails with the
                // message rootView rather than inside the cast.
                if (activityWhatsnewNotesBinding == null) {
                    throw NullPointerException("rootView")
                }
                val activityWhatsnewNotesBinding2 = activityWhatsnewNotesBinding as FragmentContainerView
                // The root itself must be a FragmentContainerView; it is wrapped in a holder that
                // serves as this branch's binding.
                FragmentContainerHolder(activityWhatsnewNotesBinding2)
            }
            10 -> this.target as WhatsNewFragment
            11 -> {
                val mainHeaderFragment = this.target as MainHeaderFragment
                mainHeaderFragment.getKoin().get(MainHeaderPresenter::class, null, null)
            }
            12 -> {
                val featureFlagSettingsActivity = this.target as FeatureFlagSettingsActivity
                val activityFeatureFlagSettingsBinding = featureFlagSettingsActivity.layoutInflater.inflate(R.layout.activity_feature_flag_settings, null, false)
                // Same order as the picker branch: the fragment container is checked first, then
                // the toolbar, and internal tracks whichever id failed; the binding receives the
                // root and the toolbar.
                var internal = R.id.feature_flag_fragment_container
                val featureFlagFragmentContainer = activityFeatureFlagSettingsBinding.findChildViewById<FrameLayout>(internal)
                if (featureFlagFragmentContainer != null) {
                    val activityFeatureFlagSettingsBinding2 = activityFeatureFlagSettingsBinding as LinearLayout
                    internal = R.id.toolbar
                    val toolbar = activityFeatureFlagSettingsBinding.findChildViewById<Toolbar>(internal)
                    if (toolbar != null) {
                        return FeatureFlagSettingsBinding(activityFeatureFlagSettingsBinding2, toolbar)
                    }
                }
                val res2 = activityFeatureFlagSettingsBinding.resources.getResourceName(internal)
                throw NullPointerException("Missing required view with ID: " + res2)
            }
            13 -> {
                val settingsActivity = this.target as SettingsActivity
                val activitySettingsBinding = settingsActivity.layoutInflater.inflate(R.layout.activity_settings, null, false)
                // There is one required child here, so when it is missing the error always names
                // userInfoFragmentContainerView.
                val settingsFragmentContainerView = activitySettingsBinding.findChildViewById<FragmentContainerView>(R.id.userInfoFragmentContainerView)
                if (settingsFragmentContainerView != null) {
                    return SettingsBinding(activitySettingsBinding as LinearLayout, settingsFragmentContainerView)
                }
                val resScheme3 = activitySettingsBinding.resources.getResourceName(R.id.userInfoFragmentContainerView)
                throw NullPointerException("Missing required view with ID: " + resScheme3)
            }
            14 -> this.target as SettingsFragment
            15 -> {
                val webViewActivity = this.target as WebViewActivity
                val activityWebViewBinding = webViewActivity.layoutInflater.inflate(R.layout.activity_web_view, null, false)
                // The web view is looked up before the toolbar; if the web view is absent the
                // toolbar is never searched and the error names web_view.
                var internal2 = R.id.web_view
                val webView = activityWebViewBinding.findChildViewById<WebView>(internal2)
                if (webView != null) {
                    internal2 = R.id.toolbar
                    val toolbar2 = activityWebViewBinding.findChildViewById<Toolbar>(internal2)
                    if (toolbar2 != null) {
                        return WebViewBinding(activityWebViewBinding as LinearLayout, webView, toolbar2)
                    }
                }
                val resScheme4 = activityWebViewBinding.resources.getResourceName(internal2)
                throw NullPointerException("Missing required view with ID: " + resScheme4)
            }
            16 -> this.target as CameraSettingsFragment
            17 -> this.target as ContentCredentialsFragment
            18 -> {
                val arr = this.target as Array<DownloadEntry>
                // Allocates a DownloadState array of the same length as the entries with every
                // slot null; an empty input yields an empty array, and the entries themselves are
                // not read.
                arrayOfNulls<DownloadState>(arr.size)
            }
            19 -> this.target as FormatStorageFragment
            20 -> {
                val featureFlagsNotificationService = this.target as FeatureFlagsNotificationService
                featureFlagsNotificationService.getKoin().get(RemoteConfigFetcher::class, null, null)
            }
            21 -> this.target as LeicaLooksSettingsFragment
            22 -> {
                val function0Impl = this.target as Function0<Any>
                // The wrapped function runs for its side effects; its result is dropped and Unit
                // is returned instead.
                function0Impl.invoke()
                Unit
            }
            23 -> this.target as ObvaRenSettingFragment
            24 -> this.target as ObvaRenManualSelectionFragment
            25 -> this.target as LicensesFragment
            26 -> this.target as UsageReportsFragment
            27 -> this.target as UserInfoFragment
            28 -> {
                val gallerySelectionDialog = this.target as GallerySelectionDialog
                val fragmentGallerySelectionBinding = gallerySelectionDialog.layoutInflater.inflate(R.layout.fragment_gallery_selection, null, false)
                // Four children are checked in the order done, grid, info, progressBar, and the
                // first missing one stops the search and is named in the error. Example: done and
                // grid found but info absent leaves internal3 at R.id.info.
                var internal3 = R.id.done
                val done = fragmentGallerySelectionBinding.findChildViewById<Button>(internal3)
                if (done != null) {
                    internal3 = R.id.grid
                    val grid = fragmentGallerySelectionBinding.findChildViewById<ComposeView>(internal3)
                    if (grid != null) {
                        internal3 = R.id.info
                        val info = fragmentGallerySelectionBinding.findChildViewById<TextView>(internal3)
                        if (info != null) {
                            internal3 = R.id.progressBar
                            val progressBar = fragmentGallerySelectionBinding.findChildViewById<ProgressBar>(internal3)
                            if (progressBar != null) {
                                // The root must be a ConstraintLayout for this cast to succeed.
                                return GallerySelectionBinding(fragmentGallerySelectionBinding as ConstraintLayout, done, grid, progressBar)
                            }
                        }
                    }
                }
                val resScheme5 = fragmentGallerySelectionBinding.resources.getResourceName(internal3)
                throw NullPointerException("Missing required view with ID: " + resScheme5)
            }
            else -> this.target as DownloadAssistantFragment
        }
    }
}
