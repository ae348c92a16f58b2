/*
 * Acts as one zero-argument factory whose kind number picks a job: resolving a view model or
 * presenter through the scope that KoinScopes returns for an activity or fragment, forwarding a
 * value to a stored callback, building a list, or running a frame-reading loop. The captured
 * primary and secondary values change meaning with kind and are cast only inside the chosen
 * branch. A kind paired with values of the wrong types therefore fails with a ClassCastException
 * when invoke runs, not when the object is built. The view-model branches share the private
 * resolveViewModel helper, differing only in which owner, store and extras they pass.
 */
package app.locationsettings

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.albums.AlbumBucket
import app.ui.main.MediaDetailPresenter
import app.gallery5.CameraGalleryFragment
import app.cameragallery.CameraGalleryParameters
import app.cameragallery.GalleryPresenter
import app.gallery5.GalleryServiceLookup
import app.cameralist.CameraListOwnerProvider
import app.cameralist.CameraListView
import memories.CameraMainViewModel
import app.camera.settings3.CameraSetting
import app.camera.settings2.CameraSettingAction
import app.camera.settings2.CameraSettingCategory
import app.camera.settings2.CameraSettingsViewModel
import camera.metadata.ContentCredentialsViewModel
import app.lambdas.DownloadAssistantFragment
import app.downloadassistant.DownloadAssistantViewModel
import app.gallery2.DownloadDialogFragment
import app.downloaddialog.DownloadDialogPresenter
import filter.FilterCardViewModel
import app.filter.FilterDialog
import app.filter.FilterParameters
import app.formatstorage.FormatStorageViewModel
import app.lambdas.CapturingLambda
import app.lambdas.DownloadDialogParameters
import app.leicalooks.LeicaLooksViewModel
import app.lens.LensViewModel
import app.obvaren.ObvaRenModel
import app.licenses.LicensesViewModel
import memories.MemoriesDependencyProvider
import app.memories.MemoriesViewModel
import app.parameters.CameraGalleryDetailsParameters
import app.parameters.LocationSettingParameters
import app.phonedetails.ValleTixDetailsParameters
import app.valletix.ValleTixPresenter
import app.gallery6.GallerySelectionPresenter
import app.gallery6.ValleTixFragment
import app.valletix.ValleTixParameters
import app.valletix.ServiceProvider
import app.remote.GalleryProvider
import qualara.remote.CameraViewModel
import app.settings.SettingsViewModel
import app.support.KoinScopes
import usage.UsageReportsViewModel
import app.userinfo.UserInfoViewModel
import app.viewmodel.ViewModelResolver
import com.evrerex.feature.qualara.memories.MemoriesFragment
import com.evrerex.feature.qualara.remote.RemoteFragment
import com.evrerex.oneleicaapp.connection.locationsettings.LocationSettingActivity
import com.evrerex.oneleicaapp.gallery.details.camera.CameraGalleryDetailsActivity
import com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity
import com.evrerex.oneleicaapp.settings.SettingsFragment
import com.evrerex.oneleicaapp.settings.camera.CameraSettingsFragment
import com.evrerex.oneleicaapp.settings.camera.contentCredentials.ContentCredentialsFragment
import com.evrerex.oneleicaapp.settings.camera.formatStorage.FormatStorageFragment
import com.evrerex.oneleicaapp.settings.camera.leicaLooks.LeicaLooksSettingsFragment
import com.evrerex.oneleicaapp.settings.camera.obvaRen.ObvaRenSettingFragment
import com.evrerex.oneleicaapp.settings.licenses.LicensesFragment
import com.evrerex.oneleicaapp.settings.usageReports.UsageReportsFragment
import com.evrerex.oneleicaapp.settings.userInfo.UserInfoFragment
import java.io.IOException
import java.util.Collections
import kotlin.reflect.KClass

/**
 * Nothing checks kind at construction; any value outside 0 to 28, negatives included, reaches the
 * final else branch and resolves FilterCardViewModel, so primary must then be a FilterDialog.
 */
class DependencyProvider(
    @JvmField val kind: Int,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
) : kotlin.jvm.functions.Function0<Any?> {

    // Takes the two captured values in reverse order.
    constructor(kind: Int, secondary: Any?, primary: Any?, swapped: Boolean) : this(kind, primary, secondary)

    /**
     * Callback branches return Unit, and the rest return whatever their lookup or construction
     * yields.
     */
    override fun invoke(): Any? = when (kind) {
        // Looks up the view model in the activity's scope with no qualifier, passing the
        // LocationSettingParameters as the third argument of get.
        0 -> KoinScopes.scopeOf(primary as LocationSettingActivity).get(
            LocationSettingsViewModel::class,
            null,
            secondary as LocationSettingParameters,
        )
        1 -> run {
            val attributes = vf.G_2.f
            val typeConstructor = (secondary as Je.h_2).w()
            // The provider wraps itself in a CapturingLambda with kind 5 and hands that on,
            // together with an empty list, the attributes, the type constructor and false.
            val scopeFactory = CapturingLambda(5, this)
            vf.d_2.s(
                Collections.emptyList<Any>(),
                of.k(uf.k.e, scopeFactory),
                attributes,
                typeConstructor,
                false,
            )
        }
        2 -> run {
            // Builds a fresh list and appends, in source order, the result of g_4 on each element
            // of secondary's n(), with primary as the argument; an empty source yields an empty
            // list.
            val destinationList = Ef.h_2()
            val sourceList = (secondary as Je.u_2).n()
            for (item in sourceList) {
                destinationList.add(item.g_4(primary as kotlin.reflect.jvm.internal.impl.types.a_2))
            }
            destinationList
        }
        3 -> run {
            // The activity comes from the fragment held by the owner provider; requireActivity
            // throws if that fragment is not attached.
            val activity = (secondary as CameraListOwnerProvider).fragment.requireActivity()
            // The store and extras are the activity's, so the view model is kept at activity
            // level, while the dependency scope comes from the CameraListView.
            ViewModelResolver.resolveViewModel(
                CameraMainViewModel::class,
                activity.getViewModelStore(),
                activity.getDefaultViewModelCreationExtras(),
                KoinScopes.scopeOf(primary as CameraListView),
                null,
            )
        }
        4 -> {
            // Reads frames until the stream ends, then closes the connection with the resulting codes.
            val connection = (secondary as Lg.n_2)
            val reader = (primary as Lg.s_2)
            // Both codes start as INTERNAL_ERROR, which is what the connection receives if
            // anything other than an IOException escapes the try, because finally still runs with
            // these values before the exception propagates.
            var errorCode = Lg.a_2.INTERNAL_ERROR
            var connectionCode = Lg.a_2.INTERNAL_ERROR
            var ioException: IOException? = null
            try {
                // The first read passes true and must return true; the provider itself is passed
                // as the second argument of every read.
                if (!reader.a(true, this)) {
                    throw IOException("Required SETTINGS preface not received")
                }
                // Later reads pass false, and the loop stops at the first false return.
                while (reader.a(false, this)) {
                }
                // A clean end reports NO_ERROR as the first code and CANCEL as the second.
                errorCode = Lg.a_2.NO_ERROR
                connectionCode = Lg.a_2.CANCEL
            } catch (e: IOException) {
                // Any IOException, including the missing preface, sets both codes to
                // PROTOCOL_ERROR and is kept to hand to the connection rather than rethrown.
                errorCode = Lg.a_2.PROTOCOL_ERROR
                connectionCode = errorCode
                ioException = e
            } finally {
                // Runs on every exit path, so the connection receives the final codes and any
                // exception before reader is passed to Fg.g_2.b.
                connection.a(errorCode, connectionCode, ioException)
                Fg.g_2.b(reader)
            }
        }
        // The store comes from the fragment captured in the CapturingLambda, while the extras and
        // the scope come from primary.
        5 -> resolveViewModel(
            (primary as SettingsFragment),
            SettingsViewModel::class,
            ((secondary as CapturingLambda).captured as SettingsFragment).getViewModelStore(),
            (primary as SettingsFragment).getDefaultViewModelCreationExtras(),
        )
        // Same pattern as kind 5; kinds 10 to 13, 16, 17, 19 and 21 repeat it with their own
        // fragment and view model types.
        6 -> resolveViewModel(
            (primary as CameraSettingsFragment),
            CameraSettingsViewModel::class,
            ((secondary as CapturingLambda).captured as CameraSettingsFragment).getViewModelStore(),
            (primary as CameraSettingsFragment).getDefaultViewModelCreationExtras(),
        )
        // Passes the action's setting, not the action itself, to the stored callback and discards
        // the callback's result.
        7 -> {
            (primary as (Any?) -> Any?).invoke((secondary as CameraSettingAction).setting)
            Unit
        }
        // Kinds 8, 9, 14 and 22 forward secondary unchanged to the callback in primary and
        // likewise return Unit.
        8 -> {
            (primary as (Any?) -> Any?).invoke(secondary as CameraSettingCategory)
            Unit
        }
        9 -> {
            (primary as (Any?) -> Any?)
            .invoke(secondary as CameraSetting)
            Unit
        }
        10 -> resolveViewModel(
            (primary as ContentCredentialsFragment),
            ContentCredentialsViewModel::class,
            ((secondary as CapturingLambda).captured as ContentCredentialsFragment).getViewModelStore(),
            (primary as ContentCredentialsFragment).getDefaultViewModelCreationExtras(),
        )
        11 -> resolveViewModel(
            (primary as FormatStorageFragment),
            FormatStorageViewModel::class,
            ((secondary as CapturingLambda).captured as FormatStorageFragment).getViewModelStore(),
            (primary as FormatStorageFragment).getDefaultViewModelCreationExtras(),
        )
        12 -> resolveViewModel(
            (primary as LeicaLooksSettingsFragment),
            LeicaLooksViewModel::class,
            ((secondary as CapturingLambda).captured as LeicaLooksSettingsFragment).getViewModelStore(),
            (primary as LeicaLooksSettingsFragment).getDefaultViewModelCreationExtras(),
        )
        13 -> resolveViewModel(
            (primary as ObvaRenSettingFragment),
            ObvaRenModel::class,
            ((secondary as CapturingLambda).captured as ObvaRenSettingFragment).getViewModelStore(),
            (primary as ObvaRenSettingFragment).getDefaultViewModelCreationExtras(),
        )
        14 -> {
            (primary as (Any?) -> Any?)
            .invoke(secondary as LensViewModel)
            Unit
        }
        // Kinds 15, 18, 20, 25 and 27 and the else branch follow kind 0: scope of primary, no
        // qualifier, and secondary passed as the parameters argument.
        15 -> KoinScopes.scopeOf(primary as CameraGalleryDetailsActivity).get(
            MediaDetailPresenter::class,
            null,
            secondary as CameraGalleryDetailsParameters,
        )
        16 -> resolveViewModel(
            (primary as LicensesFragment),
            LicensesViewModel::class,
            ((secondary as CapturingLambda).captured as LicensesFragment).getViewModelStore(),
            (primary as LicensesFragment).getDefaultViewModelCreationExtras(),
        )
        17 -> resolveViewModel(
            (primary as UsageReportsFragment),
            UsageReportsViewModel::class,
            ((secondary as CapturingLambda).captured as UsageReportsFragment).getViewModelStore(),
            (primary as UsageReportsFragment).getDefaultViewModelCreationExtras(),
        )
        18 -> KoinScopes.scopeOf(primary as ValleTixDetailsActivity).get(
            ValleTixPresenter::class,
            null,
            secondary as ValleTixDetailsParameters,
        )
        19 -> resolveViewModel(
            (primary as UserInfoFragment),
            UserInfoViewModel::class,
            ((secondary as CapturingLambda).captured as UserInfoFragment).getViewModelStore(),
            (primary as UserInfoFragment).getDefaultViewModelCreationExtras(),
        )
        20 -> KoinScopes.scopeOf(primary as DownloadDialogFragment).get(
            DownloadDialogPresenter::class,
            null,
            secondary as DownloadDialogParameters,
        )
        21 -> resolveViewModel(
            (primary as DownloadAssistantFragment),
            DownloadAssistantViewModel::class,
            ((secondary as CapturingLambda).captured as DownloadAssistantFragment).getViewModelStore(),
            (primary as DownloadAssistantFragment).getDefaultViewModelCreationExtras(),
        )
        22 -> {
            (primary as (Any?) -> Any?)
            .invoke(secondary as AlbumBucket)
            Unit
        }
        // Unlike the CapturingLambda branches, the store comes from the fragment held by the
        // MemoriesDependencyProvider.
        23 -> resolveViewModel(
            (primary as MemoriesFragment),
            MemoriesViewModel::class,
            (secondary as MemoriesDependencyProvider).fragment.getViewModelStore(),
            (primary as MemoriesFragment).getDefaultViewModelCreationExtras(),
        )
        24 -> run {
            // Uses activity-level store and extras as in kind 3, but takes the scope from the
            // CameraGalleryFragment through the helper; kind 26 does the same for
            // ValleTixFragment.
            val activity = (secondary as GalleryServiceLookup).fragment.requireActivity()
            resolveViewModel(
                (primary as CameraGalleryFragment),
                CameraMainViewModel::class,
                activity.getViewModelStore(),
                activity.getDefaultViewModelCreationExtras(),
            )
        }
        25 -> KoinScopes.scopeOf(primary as CameraGalleryFragment).get(
            GalleryPresenter::class,
            null,
            secondary as CameraGalleryParameters,
        )
        26 -> run {
            val activity = (secondary as ServiceProvider).fragment.requireActivity()
            resolveViewModel(
                (primary as ValleTixFragment),
                CameraMainViewModel::class,
                activity.getViewModelStore(),
                activity.getDefaultViewModelCreationExtras(),
            )
        }
        27 -> KoinScopes.scopeOf(primary as ValleTixFragment).get(
            GallerySelectionPresenter::class,
            null,
            secondary as ValleTixParameters,
        )
        // The store comes from the GalleryProvider's fragment, which is cast to RemoteFragment and
        // throws if it has another type.
        28 -> resolveViewModel(
            (primary as RemoteFragment),
            CameraViewModel::class,
            ((secondary as GalleryProvider).fragment as RemoteFragment).getViewModelStore(),
            (primary as RemoteFragment).getDefaultViewModelCreationExtras(),
        )
        else -> KoinScopes.scopeOf(primary as FilterDialog).get(
            FilterCardViewModel::class,
            null,
            secondary as FilterParameters,
        )
    }

    /**
     * The owner is used only to pick the scope passed to ViewModelResolver; the store and extras
     * come from the caller, and the last argument is always null.
     */
    private fun resolveViewModel(
        owner: ComponentCallbacks,
        viewModelClass: KClass<*>,
        viewModelStore: ViewModelStore,
        creationExtras: CreationExtras,
    ): Any? = ViewModelResolver.resolveViewModel(
        viewModelClass,
        viewModelStore,
        creationExtras,
        KoinScopes.scopeOf(owner),
        null,
    )
}
