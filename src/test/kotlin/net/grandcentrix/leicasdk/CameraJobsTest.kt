package net.grandcentrix.leicasdk

import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import net.grandcentrix.libleica.CameraInfo
import net.grandcentrix.libleica.CameraModel
import net.grandcentrix.libleica.DiscoveryEventType
import net.grandcentrix.libleica.EventType
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.Protocol
import net.grandcentrix.libleica.ResultCode
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import net.grandcentrix.libleica.TransportType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The camera jobs, run through the SDK as the app builds it, against the stand-in camera. */
@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
    /**
     * The card folder for the current test; it is recreated before each test.
     */
    private lateinit var card: File

    @Before
    fun insertCard() {
        card = Files.createTempDirectory("card").toFile()
        // Writes two solid 16x8 JPEGs, L1000001 in red and L1000002 in green. L1000002 also gets a
        // DNG, so it has two formats and is the newest image.
        for ((name, rgb) in listOf("L1000001.JPG" to 0xff0000, "L1000002.JPG" to 0x00ff00)) {
            val image = BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 16) for (y in 0 until 8) image.setRGB(x, y, rgb)
            ImageIO.write(image, "jpg", File(card, name))
        }
        // The bytes 0, 1, ..., 63, so the DNG download can be compared byte for byte.
        File(card, "L1000002.DNG").writeBytes(ByteArray(64) { it.toByte() })
        System.setProperty("camera.card", card.path)
    }

    @After
    fun ejectCard() {
        System.clearProperty("camera.card")
        card.deleteRecursively()
    }

    /**
     * Each call builds a separate SDK on the app's no-backup and cache directories.
     */
    private fun sdk(): LeicaSdk {
        val app = RuntimeEnvironment.getApplication()
        return LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).build()
    }

    /**
     * Connects to the first camera that discovery reports; blockingGet throws if the connection
     * does not arrive within 10 s.
     */
    private fun connect(sdk: LeicaSdk) = sdk.connectCamera(discover(sdk), "phone", false) {}
        .timeout(10, TimeUnit.SECONDS).blockingGet()

    /**
     * Ignores every discovery event except CAMERAFOUND; timeout makes blockingFirst throw after 10
     * s.
     */
    private fun discover(sdk: LeicaSdk) = sdk.discoverCameras()
        .filter { it.type == DiscoveryEventType.CAMERAFOUND }
        .timeout(10, TimeUnit.SECONDS).blockingFirst().cameraInfo

    @Test
    fun discoversTheCameraOnTheNetwork() {
        val camera = discover(sdk())
        assertEquals("Q2-5012345", camera.name)
        assertEquals(CameraModel.LEICA_Q2, camera.model)
        assertEquals(Protocol.IPPT, camera.protocol)
    }

    @Test
    fun connectsReadsTheCameraInfoAndDisconnects() {
        val connection = connect(sdk())
        assertTrue(connection.hasCameraConnection())
        assertEquals("5012345", connection.infoService.cameraDetails.serialNumber)
        connection.disconnectCamera().blockingAwait(10, TimeUnit.SECONDS)
        assertFalse(connection.hasCameraConnection())
    }

    @Test
    fun connectingWhereNoCameraAnswersFailsWithTheCameraCode() {
        // Same name and model as the found camera, but at an address where no camera answers.
        val nowhere = CameraInfo("Q2-5012345", CameraModel.LEICA_Q2, "127.0.0.2", 15740, "", "", Protocol.IPPT, TransportType.WIFI)
        sdk().connectCamera(nowhere, "phone", false) {}.test().awaitDone(10, TimeUnit.SECONDS)
            .assertError { (it as LeicaException).error!!.code == ResultCode.CONNECTION_FAILED }
    }

    @Test
    fun listsDownloadsAndDeletesTheCardsMedia() {
        val media = connect(sdk()).mediaService!!
        // Media IDs are the card's file names without extensions, one per name, so L1000002's JPG
        // and DNG count once.
        assertEquals(listOf("L1000001", "L1000002"), media.allMediaObjectIds.blockingGet())
        val info = media.getMediaObjectInfo("L1000002", false).blockingGet()
        assertEquals(setOf(FileFormat.FULL_SIZE_JPG, FileFormat.FULL_SIZE_DNG), info.formatInfos.map { it.format }.toSet())

        val download = media.loadMediaObject("L1000002", FileFormat.FULL_SIZE_DNG).blockingGet()
        assertArrayEquals(File(card, "L1000002.DNG").readBytes(), File(download.path).readBytes())

        media.deleteMediaObject("L1000001").blockingAwait(10, TimeUnit.SECONDS)
        assertEquals(listOf("L1000002"), media.allMediaObjectIds.blockingGet())
        assertFalse(File(card, "L1000001.JPG").exists())
        // A second delete of the same ID fails with DOES_NOT_EXIST.
        media.deleteMediaObject("L1000001").test().awaitDone(10, TimeUnit.SECONDS)
            .assertError { (it as LeicaException).error!!.code == ResultCode.DOES_NOT_EXIST }
    }

    @Test
    fun aFavouriteMarkedOnTheCameraIsReadBackAfterARestart() {
        val first = connect(sdk())
        first.mediaService!!.markMediaObjectAsFavorite(true, "L1000002").blockingAwait(10, TimeUnit.SECONDS)
        first.disconnectCamera().blockingAwait(10, TimeUnit.SECONDS)

        // A new SDK and connection still read the favourite, so it is held on the camera's side.
        val media = connect(sdk()).mediaService!!
        assertEquals(true, media.getMediaObjectInfo("L1000002", false).blockingGet().isFavorite)
        assertEquals(false, media.getMediaObjectInfo("L1000001", false).blockingGet().isFavorite)
        media.markMediaObjectAsFavorite(false, "L1000002").blockingAwait(10, TimeUnit.SECONDS)
        assertEquals(false, media.getMediaObjectInfo("L1000002", false).blockingGet().isFavorite)
    }

    @Test
    fun readsAndChangesASettingAndReportsTheChange() {
        val settings = connect(sdk()).settingService
        assertEquals(SettingValue.WHITE_BALANCE_AUTO, settings.getSetting(SettingType.WHITE_BALANCE).blockingGet().currentValue)
        val changes = settings.observeSettingChanges().test()

        settings.setSetting(SettingValue.WHITE_BALANCE_DAYLIGHT).blockingAwait(10, TimeUnit.SECONDS)
        assertEquals(SettingValue.WHITE_BALANCE_DAYLIGHT, settings.getSetting(SettingType.WHITE_BALANCE).blockingGet().currentValue)
        // Exactly one change, for WHITE_BALANCE, is reported.
        changes.awaitCount(1).assertValuesOnly(SettingType.WHITE_BALANCE)

        // SENSITIVITY_6400 is refused with INVALID_PARAMETER.
        settings.setSetting(SettingValue.SENSITIVITY_6400).test().awaitDone(10, TimeUnit.SECONDS)
            .assertError { (it as LeicaException).error!!.code == ResultCode.INVALID_PARAMETER }
    }

    @Test
    fun liveViewShowsTheCardsNewestImageAndACaptureAddsItToTheCard() {
        val connection = connect(sdk())
        val events = connection.observeEvents().test()
        connection.controlService.enableLiveView().blockingAwait(10, TimeUnit.SECONDS)
        // The frame is 16x8, the size of the card's images.
        val frame = connection.observeStreamImages(false).timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertEquals(16 to 8, frame.width to frame.height)

        connection.controlService.pressShutter().andThen(connection.controlService.releaseShutter())
            .blockingAwait(10, TimeUnit.SECONDS)
        // The capture adds L1000003.JPG with the same bytes as L1000002.JPG, the newest image.
        assertArrayEquals(File(card, "L1000002.JPG").readBytes(), File(card, "L1000003.JPG").readBytes())
        // Only the second event is checked: OBJECT_ADDED for L1000003.
        events.awaitCount(2).assertValueAt(1) { it.type == EventType.OBJECT_ADDED && it.mediaObjectId == "L1000003" }
    }
}
