/*
 * Bundles thirty small callbacks in one class. kind picks a branch, captured supplies a value
 * fixed at construction, and input is the value passed on each invoke. Most reducer branches take
 * a UI state and return a modified copy, while kind 12 copies the captured state instead. Action
 * branches drive a view, fragment, controller or module and return Unit, and kind 25 returns a
 * Boolean. Each branch casts input and captured to the types it expects, so a handler built with
 * the wrong kind or capture throws ClassCastException on invoke.
 */
package app.scaffold

import android.app.Application
import android.content.Context
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager
import androidx.navigation.fragment.findNavController
import cameraheader.BatteryState
import cameramodel.CameraModel
import app.camera.settings2.CameraSettingCategory
import app.camera.settings2.CameraSettingsUiState
import app.camera.settings2.SettingDialogData
import app.camera.settings2.SettingsAction
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.evrerex.oneleicaapp.gallery.details.camera.CameraGalleryDetailsActivity
import com.evrerex.oneleicaapp.settings.WebViewActivity
import com.evrerex.oneleicaapp.settings.camera.formatStorage.FormatStorageFragment
import com.evrerex.oneleicaapp.settings.camera.obvaRen.ObvaRenSettingFragment
import com.evrerex.oneleicaapp.settings.camera.obvaRen.data.ManualSelectionType
import commands.ViewCommand
import camera.metadata.ContentCredentialsBase
import camera.metadata.ContentCredentialsUiState
import credentials.CopyrightValidation
import app.lambdas.DownloadAssistantBaseViewModel
import downloadassistant.DownloadAssistantEvent
import app.lambdas.DownloadAssistantUiState
import downloadassistant.ViewerMode
import firmwaredownload.FirmwareDownloadIdle
import app.firmwareupdate.FirmwareUpdateController
import app.camera.format.Confirmation
import app.camera.format.FormatStorageUiState
import app.camera.format.FormattingState
import formatstorage.StorageSelected
import app.gallery2.DownloadPermission
import app.gallery2.GallerySelectionDialog
import app.gallery2.SelectionMarker
import lens.Event
import lens.ObvaRenUiState
import lens.ActionObvaRenSettingToManualSelection
import app.lens.TitledLens
import obvaren.ui.ObvaRenManualSelectionUiState
import app.ui.actions.LooksSettingsUiState
import app.ui.actions.ViewMode
import app.ui.main.BaseMediaActivity
import app.ui.main.ViewTarget
import model.CameraModelMappings
import org.koin.core.module.Module
import org.koin.dsl.bind
import app.scan.ScanManager
import selection.SelectionEvent
import selection.SelectionToggled
import app.settings.SettingsUiState
import tasks.ErrorSink
import app.camera.dispatch.TransferStep
import kotlinx.collections.immutable.toPersistentList
import util.Haptics
import app.util2.LogHelper
import app.util2.UiUtils

class ViewActionHandler(val kind: Int, val captured: Any?) : Function1<Any?, Any?> {
	override fun invoke(input: Any?): Any? =
		when (kind) {
			0 -> {
				val view: ScaffoldView = input as ScaffoldView
				view.requestSheetState(captured as SheetState)
				Unit
			}

			1 -> {
				val it: ScaffoldUiState = input as ScaffoldUiState
				// Only the battery state inside the header changes; the rest of the header and of
				// the UI state carries over.
				it
					.copy(
						connectedCameraHeader = it
							.connectedCameraHeader
							.copy(captured as BatteryState),
					)
			}

			2 -> {
				val it: SettingsUiState = input as SettingsUiState
				val cameraModel: CameraModel? = captured as CameraModel?
				val isCameraConnected: Boolean = cameraModel != null
				// With no camera, the index is -1 and hasCameraSettings is false. Otherwise the
				// model's ordinal is looked up in switchMap, and the indices -1, 34 and 44 also
				// yield false.
				val modelIndex: Int = if (cameraModel == null) -1 else CameraModelMappings.switchMap[cameraModel.ordinal]
				val hasCameraSettings: Boolean = modelIndex != -1 && modelIndex != 34 && modelIndex != 44
				it.copy(isCameraConnected = isCameraConnected, hasCameraSettings = hasCameraSettings)
			}

			3 -> {
				input as OnBackPressedCallback
				val activity = captured as WebViewActivity
				val binding = activity.binding
				// Back moves through the web view's history while there is any; only at its start
				// does the activity finish.
				if (binding.webView.canGoBack()) {
					binding.webView
						.goBack()
				} else {
					activity.finish()
				}
				Unit
			}

			4 -> {
				val it: CameraSettingsUiState = input as CameraSettingsUiState
				it.copy(settingDialog = captured as SettingDialogData)
			}

			5 -> {
				val it: CameraSettingsUiState = input as CameraSettingsUiState
				val settingCategory: CameraSettingCategory = captured as CameraSettingCategory
				val group = settingCategory.category
				// The category's items become a persistent list, and the title resource comes from
				// the category's group.
				val visibleSettings = settingCategory.items.toPersistentList()
				it.copy(
					settingsTitle = group.titleRes,
					settingCategory = settingCategory,
					visibleSettings = visibleSettings,
				)
			}

			6 -> {
				// Clears focus whenever the keyboard action fires; nothing from the action scope
				// is read.
				input as KeyboardActionScope
				(captured as FocusManager)
					.clearFocus()
				Unit
			}

			7 -> {
				val it: ContentCredentialsUiState = input as ContentCredentialsUiState
				// Here add yields the extended events list, which copy stores in a new state;
				// kinds 8, 10, 14 and 15 follow the same pattern.
				it.copy(events = it.events.add(captured as CopyrightValidation))
			}

			8 -> {
				val it: ContentCredentialsUiState = input as ContentCredentialsUiState
				it.copy(events = it.events.add(captured as ContentCredentialsBase))
			}

			9 -> {
				val it: StorageSelected = input as StorageSelected
				(captured as FormatStorageFragment)
					.viewModel
					.onAction(Confirmation(it.storageOption))
				Unit
			}

			10 -> {
				val it: FormatStorageUiState = input as FormatStorageUiState
				it.copy(events = it.events.add(captured as SettingsAction))
			}

			11 -> {
				val it: FormatStorageUiState = input as FormatStorageUiState
				// FormattingState pairs the captured transfer step with true.
				it.copy(
					formattingState = FormattingState(
						(captured as TransferStep),
						true,
					),
				)
			}

			12 -> {
				input as LooksSettingsUiState
				// The result comes from the captured state, not the input, with loading cleared
				// and the view mode set to Edit.
				val current: LooksSettingsUiState = captured as LooksSettingsUiState
				current.copy(isLoading = false, viewMode = ViewMode.Edit)
			}

			13 -> {
				val it: ManualSelectionType = input as ManualSelectionType
				(captured as ObvaRenSettingFragment)
					.findNavController()
					.navigate(ActionObvaRenSettingToManualSelection(it))
				Unit
			}

			14 -> {
				val it: ObvaRenUiState = input as ObvaRenUiState
				it.copy(events = it.events.add(captured as Event))
			}

			15 -> {
				val it: ObvaRenUiState = input as ObvaRenUiState
				it.copy(events = it.events.add(captured as Event))
			}

			16 -> {
				val it: ObvaRenManualSelectionUiState =
					input as ObvaRenManualSelectionUiState
				it.copyWithSelectedLens(captured as TitledLens)
			}

			17 -> {
				val it: ObvaRenManualSelectionUiState = input as ObvaRenManualSelectionUiState
				it.copyWithSelectedLens(captured as TitledLens)
			}

			18 -> {
				val error: Throwable = input as Throwable
				val controller = captured as FirmwareUpdateController
				controller
					.repository
					.log(6, "FirmwareUpdateViewModel", "Load firmware information failed with error", error)
				controller.eventChannel.onNext(FirmwareDownloadIdle())
				Unit
			}

			19 -> {
				val downloadAllowed: DownloadPermission = input as DownloadPermission
				val supportFragmentManager = (captured as CameraGalleryDetailsActivity).supportFragmentManager
				UiUtils.showDownloadBubble(supportFragmentManager, 2131362069, downloadAllowed)
				Unit
			}

			20 -> {
				(captured as ErrorSink)
					.complete()
				Unit
			}

			21 -> {
				val data: AdvertisementData = input as AdvertisementData
				val scanManager = captured as ScanManager
				// Each advertisement is logged in short form before it is cached with the flag
				// true.
				LogHelper.log(
					scanManager.logger,
					"ScanManager",
					"Caching: " + data.toShortString(),
				)
				scanManager
					.repository
					.cache(data, true)
				Unit
			}

			22 -> {
				val module: Module = input as Module
				val context: Context = captured as Context
				// An Application context is registered as a single Application that is also bound
				// to Context, so either type resolves to it. Any other context is registered only
				// as Context.
				if (context is Application) {
					module.single<Application> { context } bind Context::class
				} else {
					module.single<Context> { context }
				}
				Unit
			}

			23 -> {
				val it: ViewTarget = input as ViewTarget
				it.render(captured as ViewCommand)
				Unit
			}

			24 -> {
				val view: ViewTarget = input as ViewTarget
				// The captured event must be a SelectionToggled, or the cast throws. Its selected
				// flag goes to the pager adapter's callback only if one is set, and the vibration
				// runs only when the base context is present.
				val selected: Boolean = (captured as SelectionEvent as SelectionToggled).selected
				val activity = view as BaseMediaActivity
				val onSelectionToggled = activity.pagerAdapter.onSelectionToggled
				if (onSelectionToggled != null) {
					onSelectionToggled.invoke(selected)
				}
				val baseContext: Context? = activity.baseContext
				if (baseContext != null) {
					Haptics.vibrate(baseContext, 15L)
				}
				Unit
			}

			25 -> {
				val mediaId: String = input as String
				(captured as ArrayList<*>).contains(mediaId).not()
			}

			26 -> {
				val currentSelection: SelectionMarker = input as SelectionMarker
				val dialog = captured as GallerySelectionDialog
				// The dialog passes itself, along with the current selection, to its view model's
				// invoke.
				dialog.viewModel.invoke(dialog, currentSelection)
				Unit
			}

			27 -> {
				val it: DownloadAssistantUiState = input as DownloadAssistantUiState
				val viewerMode: ViewerMode = captured as ViewerMode
				it.copy(
					viewerMode = viewerMode,
					isSelectionVisible = viewerMode != ViewerMode.Preview,
				)
			}

			28 -> {
				val it: DownloadAssistantUiState = input as DownloadAssistantUiState
				// The new filters come from the current state combined with the captured event,
				// and the default branch does the same with the captured view model.
				it.copy(filters = it.withEvent(captured as DownloadAssistantEvent))
			}

			else -> {
				val it: DownloadAssistantUiState = input as DownloadAssistantUiState
				it.copy(filters = it.withUpdate(captured as DownloadAssistantBaseViewModel))
			}
		}
}
