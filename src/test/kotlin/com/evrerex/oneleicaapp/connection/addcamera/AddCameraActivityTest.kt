package com.evrerex.oneleicaapp.connection.addcamera

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.bluetooth.advertiseCamera
import app.bluetooth.currentFormat
import app.camera.connection.ConnectionRepository
import app.camera.connection2.RecentConnectionsFragment
import app.camera.connection2.CameraConnectionViewHolder
import app.connection.ui.ActionButtonsView
import app.connection.ui.CameraAddedView
import app.connection.ui.CameraConnectionInstructionsView
import app.connection.ui.CameraPickerView
import app.connection.ui.ConnectionErrorView
import app.scan.ScanManager
import android.view.ViewGroup
import android.widget.TextView
import camera.CameraModel
import app.camera.util.getFamilyName
import app.camera.util.toDisplayModelFromFamily
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.StartApp
import com.evrerex.oneleicaapp.flick
import com.evrerex.oneleicaapp.tapAt
import hosts.CameraCardRule
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.camera.CameraBluetooth
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.connection.ui.SyncOptionView
import app.connection.ui.QrScannerView
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.mlkit.common.internal.MlKitInitProvider
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import standin.camera.StandInCamera
import java.util.TimeZone

/** Adding a camera from the home's add card: the model, the camera found over Bluetooth, its pairing, the camera saved. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddCameraActivityTest {
    @get:Rule
    val card = CameraCardRule()

    /** The wizard under test, whose step a wait that runs out names. */
    private var shown: AddCameraActivity? = null

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!until()) {
            assertTrue("step: " + shown?.binding?.container?.getChildAt(0), System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private inline fun <reified T : View> AddCameraActivity.step(): T? = binding.container.getChildAt(0) as? T

    /** The wizard as the home's add card opens it, on [model]'s pairing instructions. */
    private fun wizardAtInstructions(model: CameraModel = CameraModel.LEICA_M11_D): AddCameraActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        CameraBluetooth.advertise()
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = RecentConnectionsFragment.newInstance()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "CONTENT").commitNow()
        settle { fragment.viewBinding.recyclerView.childCount > 0 }
        val list = fragment.viewBinding.recyclerView
        (list.getChildViewHolder(list.getChildAt(0)) as CameraConnectionViewHolder).binding.cardView.performClick()
        val wizard = Robolectric.buildActivity(AddCameraActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        shown = wizard
        // The model choice: the model's family's page, then the model in its sheet.
        val picker = wizard.step<CameraPickerView>()!!
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The shown family's name stands under its picture.
        val pageTexts = StartApp.texts(picker)
        assertTrue(pageTexts.toString(), picker.adapter.items[picker.binding.viewPager.currentItem].info.getFamilyName(wizard) in pageTexts)
        // Set at once: Robolectric draws no frame that would end a smooth scroll, and a settling pager holds the finger.
        picker.binding.viewPager.setCurrentItem(picker.adapter.items.indexOfFirst { it.family == model.toDisplayModelFromFamily().family }, false)
        scrollAndTap(wizard, picker.binding.selectButton)
        val sheet = ShadowDialog.getLatestDialog()
        val models = sheet.findViewById<ListView>(2131361929)!!
        val names = (0 until models.count).map { models.getItemAtPosition(it).toString() }
        val position = names.indexOf(model.toDisplayModelFromFamily().modelName)
        assertTrue(names.toString(), position >= 0)
        models.performItemClick(models.getChildAt(position), position, position.toLong())
        settle { wizard.step<CameraConnectionInstructionsView>() != null }
        // The place that opens the pairing instructions says so.
        assertEquals(wizard.getString(R.string.ble_connection_instructions_help), (wizard.step<CameraConnectionInstructionsView>()!!.binding.clickArea as TextView).text.toString())
        // The camera's pairing animation plays once, then its overlay shows.
        val animation = wizard.step<CameraConnectionInstructionsView>()!!.binding.animationView
        settle { animation.composition != null }
        // Robolectric never tells the view's drawable that its window is shown, as a device does.
        animation.drawable.setVisible(true, false)
        settle { !animation.isAnimating }
        return wizard
    }

    /** Where [view] shows on [wizard]'s screen, top and bottom, once it lies whole in the window. */
    private fun wholeInWindow(wizard: AddCameraActivity, view: View): Pair<Int, Int> {
        val top = IntArray(2).also { view.getLocationOnScreen(it) }[1]
        assertTrue("$view at $top..${top + view.height}", view.isShown && top >= 0 && top + view.height <= wizard.window.decorView.height)
        return top to top + view.height
    }

    /** A finger drags the step up slowly to its end (Robolectric draws no frame that would run a fling), then, after [meanwhile], taps [button] at its place. */
    private fun scrollAndTap(wizard: AddCameraActivity, button: View, meanwhile: () -> Unit = {}) {
        val window = wizard.window.decorView
        flick(wizard, window.width / 2f, window.height - 30f, -300f, 600)
        wholeInWindow(wizard, button)
        meanwhile()
        val (top, bottom) = wholeInWindow(wizard, button)
        tapAt(wizard, window.width / 2f, (top + bottom) / 2f)
    }

    /** From the instructions to the scan, until the camera [name] at [mac] is found; its connect button is tapped (after [meanwhile]), each by a finger. */
    private fun findAndConnect(wizard: AddCameraActivity, mac: String, name: String = "M11-D", meanwhile: () -> Unit = {}) {
        // Continue plays the animation back, then the scan starts, its step shown from its top.
        scrollAndTap(wizard, wizard.step<CameraConnectionInstructionsView>()!!.binding.continueButton)
        settle { wizard.step<ActionButtonsView>() != null }
        wholeInWindow(wizard, wizard.step<ActionButtonsView>()!!.binding.titleText)
        advertiseCamera(name, mac, currentFormat(3))
        settle { wizard.step<ActionButtonsView>()?.binding?.continueButton?.visibility == View.VISIBLE }
        scrollAndTap(wizard, wizard.step<ActionButtonsView>()!!.binding.continueButton, meanwhile)
    }

    /** On a phone's screen the instructions, their animation played, show both buttons whole with their words. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun onAPhoneTheInstructionsShowTheirButtonsWhole() {
        val wizard = wizardAtInstructions()
        StartApp.save(wizard, File("target/add-camera-instructions.png"))
        val shown = StartApp.texts(wizard.window.decorView)
        val instructions = wizard.step<CameraConnectionInstructionsView>()!!.binding
        for (button in listOf(instructions.continueButton, instructions.secondaryButton)) {
            wholeInWindow(wizard, button)
            assertTrue(shown.toString(), button.text.toString() in shown)
        }
    }

    /** The model's animation played twice on the same instructions: each playback's end runs its own call alone. */
    @Test
    fun eachPlaybackOfTheModelsAnimationEndsOnlyItsOwnCall() {
        val wizard = wizardAtInstructions()
        var first = 0
        var second = 0
        wizard.startModelAnimation { first++ }
        settle { first == 1 }
        wizard.startModelAnimation { second++ }
        settle { second == 1 }
        assertEquals(1, first)
    }

    @Test
    fun theCameraFoundOverBluetoothIsPairedAndSaved() {
        val wizard = wizardAtInstructions()
        findAndConnect(wizard, CameraBluetooth.ADDRESS)
        settle { wizard.step<CameraAddedView>() != null }
        assertEquals("Leica M11-D", wizard.step<CameraAddedView>()!!.binding.titleText.text.toString())
        // The paired camera is saved, as the recent list shows its cards.
        val connections = GlobalContext.get().get<ConnectionRepository>()
        settle { connections.observeConnections().blockingFirst().any { it.meta.cameraModel == CameraModel.LEICA_M11_D } }
    }

    /** At 320x470 dp the found camera advertises again once a finger has dragged Connect whole into the window: Connect stays there, and the tap at its place pairs and saves. */
    @Test
    fun aRepeatedAdvertisementLeavesTheFoundStepInPlace() {
        val wizard = wizardAtInstructions()
        findAndConnect(wizard, CameraBluetooth.ADDRESS) {
            val scans = GlobalContext.get().get<ScanManager>().pairingSubject
            val before = scans.value
            advertiseCamera("M11-D", CameraBluetooth.ADDRESS, currentFormat(3))
            // The scan reports the repeat (a new discovery time); the wizard's thread is given half a second to take it.
            settle { scans.value !== before }
            val end = System.currentTimeMillis() + 500
            settle { System.currentTimeMillis() > end }
        }
        settle { wizard.step<CameraAddedView>() != null }
        val connections = GlobalContext.get().get<ConnectionRepository>()
        settle { connections.observeConnections().blockingFirst().any { it.meta.cameraModel == CameraModel.LEICA_M11_D } }
    }

    @Test
    fun aCameraThatRefusesThePairingEndsOnTheErrorStepAndNothingIsSaved() {
        System.setProperty(CameraBluetooth.REFUSES_PROPERTY, "true")
        try {
            val wizard = wizardAtInstructions()
            findAndConnect(wizard, CameraBluetooth.ADDRESS)
            settle { wizard.step<ConnectionErrorView>() != null }
            fun texts(view: View): List<String> = when (view) {
                is TextView -> listOf(view.text.toString())
                is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
                else -> emptyList()
            }
            val shown = texts(wizard.step<ConnectionErrorView>()!!)
            assertTrue(shown.toString(), wizard.getString(R.string.camera_pairing_unexpected_error_title) in shown)
            val connections = GlobalContext.get().get<ConnectionRepository>()
            assertFalse(connections.observeConnections().blockingFirst().any { it.meta.cameraModel == CameraModel.LEICA_M11_D })
        } finally {
            System.clearProperty(CameraBluetooth.REFUSES_PROPERTY)
        }
    }

    /** A found camera that stops advertising stays offered; Connect's four 30 s attempts (Rx's computation time moved on) end on the error step, nothing saved. */
    @Test
    fun connectOnAFoundCameraThatWentQuietEndsOnTheErrorStepAndNothingIsSaved() {
        val time = TestScheduler()
        try {
            val wizard = wizardAtInstructions()
            scrollAndTap(wizard, wizard.step<CameraConnectionInstructionsView>()!!.binding.continueButton)
            settle { wizard.step<ActionButtonsView>() != null }
            advertiseCamera("M11-D", CameraBluetooth.ADDRESS, currentFormat(3))
            settle { wizard.step<ActionButtonsView>()?.binding?.continueButton?.visibility == View.VISIBLE }
            // The camera's advertisement expires 10 s after it: the step is rebuilt, still offering the camera.
            val found = wizard.step<ActionButtonsView>()
            settle { wizard.step<ActionButtonsView>() !== found }
            RxJavaPlugins.setComputationSchedulerHandler { time }
            scrollAndTap(wizard, wizard.step<ActionButtonsView>()!!.binding.continueButton)
            settle { time.advanceTimeBy(10, TimeUnit.SECONDS); wizard.step<ConnectionErrorView>() != null }
            val connections = GlobalContext.get().get<ConnectionRepository>()
            assertFalse(connections.observeConnections().blockingFirst().any { it.meta.cameraModel == CameraModel.LEICA_M11_D })
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }

    /** The QR code scanner, opened from the instructions, runs again when the wizard comes back to the front (its view is shown again). */
    @Test
    fun theQrScannerRunsAgainWhenTheWizardComesBack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val wizard = wizardAtInstructions()
        Robolectric.setupContentProvider(MlKitInitProvider::class.java)
        scrollAndTap(wizard, wizard.step<CameraConnectionInstructionsView>()!!.binding.secondaryButton)
        settle { wizard.step<QrScannerView>() != null }
        InstrumentationRegistry.getInstrumentation().run { callActivityOnStop(wizard); callActivityOnStart(wizard) }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(wizard.step<QrScannerView>()!!.isAttachedToWindow)
        assertTrue(ProcessCameraProvider.getInstance(wizard).get().boundUseCases.isNotEmpty())
    }

    /** Two D-LUX 8s nearby, one asleep and one in pairing mode: only the pairing one is found, and Connect pairs and saves it. */
    @Test
    fun ofTwoCamerasNearbyOnlyTheOneInPairingModeIsFoundPairedAndSaved() {
        val wizard = wizardAtInstructions(CameraModel.LEICA_DLUX_8)
        scrollAndTap(wizard, wizard.step<CameraConnectionInstructionsView>()!!.binding.continueButton)
        settle { wizard.step<ActionButtonsView>() != null }
        // A D-LUX 8 nearby advertises asleep: the step goes on waiting for a camera in pairing mode.
        advertiseCamera("D-LUX 8", "00:11:22:33:44:66", currentFormat(1, 6))
        StartApp.runInRealTime(Duration.ofSeconds(1))
        assertEquals("the sleeping camera is offered", View.INVISIBLE, wizard.step<ActionButtonsView>()!!.binding.continueButton.visibility)
        advertiseCamera("D-LUX 8", CameraBluetooth.ADDRESS, currentFormat(3))
        settle { wizard.step<ActionButtonsView>()?.binding?.continueButton?.visibility == View.VISIBLE }
        scrollAndTap(wizard, wizard.step<ActionButtonsView>()!!.binding.continueButton)
        settle { wizard.step<CameraAddedView>() != null }
        assertEquals("Leica D-LUX 8", wizard.step<CameraAddedView>()!!.binding.titleText.text.toString())
        val connections = GlobalContext.get().get<ConnectionRepository>()
        settle { connections.observeConnections().blockingFirst().any { it.meta.cameraModel == CameraModel.LEICA_DLUX_8 } }
    }

    /** An SL3 added with Synchronize, then connected by a finger on its card in the home, gets the phone's date, time and zone. */
    @Test
    fun anSl3AddedWithSynchronizeGetsThePhonesDateTimeAndZoneWhenItsCardConnectsIt() {
        System.setProperty("camera.model", "SL3")
        val zone = TimeZone.getDefault()
        val camera = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:30"))
            val wizard = wizardAtInstructions(CameraModel.LEICA_SL3)
            findAndConnect(wizard, CameraBluetooth.ADDRESS, "SL3")
            settle { wizard.step<SyncOptionView>() != null }
            scrollAndTap(wizard, wizard.findViewById<View>(R.id.sync_option1_btn)!!)
            val connections = GlobalContext.get().get<ConnectionRepository>()
            settle { connections.observeConnections().blockingFirst().any { it.meta.cameraName == "SL3" && it.meta.syncDateTime == true } }

            val home = StartApp.launch(false, "") as ScaffoldActivity
            val recent = home.supportFragmentManager.fragments.filterIsInstance<RecentConnectionsFragment>().single()
            settle { recent.viewBinding.recyclerView.childCount == 1 }
            // The card's middle, as far as the home's sheet leaves it showing.
            val card = recent.viewBinding.recyclerView.getChildAt(0)
            val at = IntArray(2).also { card.getLocationOnScreen(it) }
            val sheetTop = IntArray(2).also { home.binding.sheet.getLocationOnScreen(it) }[1]
            tapAt(home, at[0] + card.width / 2f, (at[1] + minOf(at[1] + card.height, sheetTop)) / 2f)
            settle { camera.isOnline && StandInCamera.zoneOffsetMinutes() == 210 }
            assertTrue(Math.abs(StandInCamera.clock().time - System.currentTimeMillis()) < 5_000)
        } finally {
            camera.connectionService?.disconnectCamera()?.blockingAwait(10, TimeUnit.SECONDS)
            TimeZone.setDefault(zone)
            System.clearProperty("camera.model")
        }
    }
}
