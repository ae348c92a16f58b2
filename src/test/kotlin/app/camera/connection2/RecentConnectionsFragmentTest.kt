/*
 * Exercises RecentConnectionsFragment as the home content with no camera connected, under
 * Robolectric with the app's Koin graph. home() adds the fragment to a plain AppCompatActivity. It
 * then idles the main looper until cards appear, because the saved connections arrive in the
 * background. Tests fill the ConnectionRepository from Koin first, then read the cards' texts, tap
 * them and check the started activities. failedPrintCamera is shared by the two failure tests: it
 * drives a saved print camera through discovery to a socket that cannot connect.
 */
package app.camera.connection2

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth4.BluetoothConstants
import app.camera.connection.BluetoothConnection
import app.camera.connection.CameraMetaInfo
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.connection.WifiConnection
import app.databinding.CardLayoutBinding
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.StartApp
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.toBitmap
import hosts.CameraCardRule
import org.junit.Rule
import org.robolectric.Robolectric
import id.CameraModel2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The home's content with no camera connected: the saved cameras, connecting one, its upgrade information, adding one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class RecentConnectionsFragmentTest {
    /**
     * A JUnit rule applied around every test in this class.
     */
    @get:Rule
    val card = CameraCardRule()

    /** The home's content as ScaffoldPresenter adds it while no camera is connected. */
    private fun home(): RecentConnectionsFragment {
        // A plain activity is enough, since the fragment is added to android.R.id.content under
        // the tag CONTENT.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = RecentConnectionsFragment.newInstance()
        // commitNow adds the fragment synchronously, so its view binding can be read right after.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "CONTENT").commitNow()
        // The saved connections are read in the background.
        var waited = 0
        // At most 50 rounds of 100 ms; each round idles the main looper so results posted from the
        // background reach the list. It returns even if the list is still empty.
        while (fragment.viewBinding.recyclerView.childCount == 0 && waited++ < 50) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return fragment
    }

    private fun cards(fragment: RecentConnectionsFragment): List<CardLayoutBinding> {
        val list: RecyclerView = fragment.viewBinding.recyclerView
        // Only the children the RecyclerView has laid out are returned, in order.
        return (0 until list.childCount).map { (list.getChildViewHolder(list.getChildAt(it)) as CameraConnectionViewHolder).binding }
    }

    private fun keepsScreenOn(fragment: RecentConnectionsFragment) =
        fragment.requireActivity().window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    @Test
    fun aSavedCameraIsListedAndATapConnectsIt() {
        val koin = GlobalContext.get()
        val saved = WifiConnection(CameraMetaInfo(cameraName = "Q2-5012345", cameraModel = CameraModel2.LEICA_Q2),
            ssid = "Q2-5012345", encryptedWifiPw = "pw", bssid = null)
        koin.get<ConnectionRepository>().delete(saved).blockingAwait()

        val fragment = home()
        val shown = cards(fragment)
        // Exactly one card, for the one saved connection.
        assertEquals(1, shown.size)
        val texts = StartApp.texts(shown[0].cardView)
        // texts is the failure message, so a missing text shows what the card did show.
        assertTrue(texts.toString(), texts.containsAll(listOf("Leica Q2", "Q2-5012345")))

        // The card's side button opens the camera's upgrade information.
        shown[0].cardView.viewBinding.firmwareUpdateView.performClick()
        // nextStartedActivity takes the next intent the activity started.
        val upgrade = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals("com.evrerex.oneleicaapp.cameraupgrade.CameraUpgradeInfoActivity", upgrade.component?.className)
        // The camera model is passed as its ordinal; -1 means the extra is missing.
        assertEquals(CameraModel2.LEICA_Q2.ordinal, upgrade.getIntExtra("intent_camera_model", -1))

        shown[0].cardView.performClick()
        val camera = koin.get<ConnectionStateSource>()
        var waited = 0
        // Up to 150 rounds of 100 ms, about 15 seconds, for the connection to come up.
        while (!camera.isOnline && waited++ < 150) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(camera.isOnline)
        assertEquals("Q2-5012345", camera.getSession()?.name)
        // The screen stays on for the camera being connected.
        assertTrue(keepsScreenOn(fragment))
    }

    @Test
    fun aSavedCameraChangedInTheRepositoryShowsItsNewName() {
        val repository = GlobalContext.get().get<ConnectionRepository>()
        val saved = WifiConnection(CameraMetaInfo(cameraName = "Q2-5012345", cameraModel = CameraModel2.LEICA_Q2),
            ssid = "Q2-5012345", encryptedWifiPw = "pw", bssid = null)
        repository.storeCamera(saved).blockingAwait()
        val fragment = home()
        // The same connection stored again under a new name, after the fragment is already showing
        // the old one.
        repository.storeCamera(saved.withMeta(saved.meta.copy(cameraName = "Travel Q2"))).blockingAwait()
        var waited = 0
        // Polls the first card for up to 15 seconds until the new name shows, idling the main
        // looper each time.
        while ("Travel Q2" !in StartApp.texts(cards(fragment)[0].cardView) && waited++ < 150) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(StartApp.texts(cards(fragment)[0].cardView).contains("Travel Q2"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun withNoSavedCameraTheListOffersToAddOne() {
        val fragment = home()
        // The header's Looks button shows its word: letters of another colour across the middle of its picture.
        val looks = fragment.viewBinding.looksButton.drawable.toBitmap()
        // Reads one pixel row across the middle of the bitmap; more than one distinct colour means
        // it is not a single flat fill. Native graphics mode is needed for real pixels.
        assertTrue(IntArray(looks.width).also { looks.getPixels(it, 0, looks.width, 0, looks.height / 2, looks.width, 1) }.distinct().size > 1)
        val shown = cards(fragment)
        // With nothing saved, the list still shows one card, the one for adding a camera.
        assertEquals(1, shown.size)
        assertTrue(StartApp.texts(shown[0].cardView).contains(fragment.getString(R.string.pair_camera_title)))
        assertEquals(View.VISIBLE, fragment.viewBinding.noConnectionsText.visibility)

        shown[0].cardView.performClick()
        val started = shadowOf(fragment.requireActivity()).nextStartedActivity
        // Tapping that card opens AddCameraActivity.
        assertEquals("com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity", started.component?.className)
    }

    /** A saved print camera's card tapped, until its attempt leaves a failure on the card. */
    private fun failedPrintCamera(bluetoothOn: Boolean): RecentConnectionsFragment {
        val bluetooth = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!.adapter
        // The two failure tests differ only in this adapter state.
        if (bluetoothOn) bluetooth.enable() else bluetooth.disable()
        val saved = BluetoothConnection(CameraMetaInfo(cameraName = "Print camera", cameraModel = CameraModel2.LEICA_SOFORT_2),
            "00:11:22:33:44:55", "uuid", "pairing")
        GlobalContext.get().get<ConnectionRepository>().delete(saved).blockingAwait()
        // Both runtime permissions are granted so the attempt gets as far as discovery and the
        // socket.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // The camera answers the discovery, but the socket to it can't connect (the host keeps one).
        val device = bluetooth.getRemoteDevice("00:11:22:33:44:55")
        // This open and close of a socket comes before the card is tapped, so it is in place when
        // the connection attempt runs.
        device.createRfcommSocketToServiceRecord(BluetoothConstants.SERVICE_UUID).close()
        val fragment = home()
        cards(fragment)[0].cardView.performClick()
        var waited = 0
        // At most 100 checks of 20 ms; the broadcast below is sent even if discovery has not
        // started by then.
        while (!bluetooth.isDiscovering && waited++ < 100) Thread.sleep(20)
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_NAME, "Print camera"))
        waited = 0
        // Waits up to 100 rounds of 50 ms for the card's details row to become visible, which is
        // where the failure shows.
        while (cards(fragment)[0].cardView.viewBinding.detailsLayout.visibility != View.VISIBLE && waited++ < 100) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return fragment
    }

    @Test
    fun aCameraThatDoesNotAnswerLeavesTheFailureOnItsCardWithItsHelp() {
        // A print camera that doesn't answer: the attempt ends with no connection.
        val fragment = failedPrintCamera(bluetoothOn = true)
        val card = cards(fragment)[0]
        assertTrue(StartApp.texts(card.cardView).containsAll(listOf(
            fragment.getString(R.string.connection_error_camera_not_responding_title),
            fragment.getString(R.string.connection_error_recovery))))
        // The failed attempt left no camera online.
        assertFalse(GlobalContext.get().get<ConnectionStateSource>().isOnline)
        // The screen flag set while connecting is cleared again after the failure.
        assertFalse(keepsScreenOn(fragment))

        // The help row opens the connection error help for that camera.
        card.cardView.viewBinding.detailsLayout.performClick()
        val help = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals("com.evrerex.oneleicaapp.connection.recentconnections.ErrorActivity", help.component?.className)
        // The error case is passed as its ordinal; -1 means the extra is missing.
        assertEquals(ErrorCase.CAMERA_NOT_RESPONDING.ordinal, help.getIntExtra("intent_error_case", -1))
        assertEquals("Print camera", help.getStringExtra("intent_camera_name"))

        // Tapped again, the card shows the new attempt without the failure of the last one.
        card.cardView.performClick()
        var waited = 0
        // Waits up to 100 rounds of 20 ms for the card to show the new attempt.
        while (card.cardView.viewBinding.connectionInformation.text != fragment.getString(R.string.connecting_to_camera) && waited++ < 100) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val texts = StartApp.texts(card.cardView)
        assertTrue(texts.toString(), texts.contains(fragment.getString(R.string.connecting_to_camera)))
        // The old failure's title must be gone from the card.
        assertFalse(texts.toString(), texts.contains(fragment.getString(R.string.connection_error_camera_not_responding_title)))
    }

    @Test
    fun withBluetoothOffTheCardAsksToSwitchItOn() {
        val fragment = failedPrintCamera(bluetoothOn = false)
        // With Bluetooth off, the card offers to turn it on.
        assertTrue(StartApp.texts(cards(fragment)[0].cardView).contains(fragment.getString(R.string.connection_please_turn_on_ble_action)))

        // A tap on the failed card, or on its help row, asks the system to switch Bluetooth on.
        cards(fragment)[0].cardView.performClick()
        // nextStartedActivityForResult takes the next intent started for a result; its action asks
        // the system to enable Bluetooth.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(fragment.requireActivity()).nextStartedActivityForResult.intent.action)
        cards(fragment)[0].cardView.viewBinding.detailsLayout.performClick()
        // The help row leads to the same request.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(fragment.requireActivity()).nextStartedActivityForResult.intent.action)
    }
}
