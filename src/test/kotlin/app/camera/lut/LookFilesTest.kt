/*
 * Checks how CreativeEntrySet derives a Look's file paths from its id and camera model, and that
 * LutClient fetches those paths from the LooksServer. Before each test the server's URL is written
 * into LutClient's preferences, and the server serving the local catalog directory is stopped
 * after each test.
 */
package app.camera.lut

import android.content.Context
import app.camera.feature.CreativeEntrySet
import id.CameraModel2
import looksserver.LooksServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.IOException

/** A Look's files as its transfer fetches them: paths by camera model, from the server that the setting names. */
@RunWith(RobolectricTestRunner::class)
class LookFilesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = LooksServer(File("stubs/looksserver/catalog")).start()
    private val client = LutClient(context)

    @Before
    fun pointTheSettingAtTheServer() {
        context.getSharedPreferences(LutClient.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(LutClient.SERVER_URL, server.url).commit()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aLooksLutAndIconComeFromTheServer() {
        val files = CreativeEntrySet("00000004", CameraModel2.LEICA_SL3)
        // The SL3 takes the default LUT, named default_<id>.CUBE.enc under looks/cube.
        assertEquals("looks/cube/default_00000004.CUBE.enc", files.primary.value)
        // The LUT file is "<IV>]<ciphertext>", the two parts that the transfer decrypts.
        assertEquals(2, client.fetch(files.primary.value).toString(Charsets.UTF_8).split("]").size)
        // copyOf(2) keeps the first two bytes; BM is the BMP file signature, so the icon is a
        // bitmap.
        assertEquals("BM", client.fetch(files.secondary.value).copyOf(2).toString(Charsets.US_ASCII))
    }

    @Test
    fun q3ModelsTakeTheirOwnIconAndTheDefaultLut() {
        val files = CreativeEntrySet("00000014", CameraModel2.LEICA_Q343)
        assertEquals("looks/icon/leica_q3_00000014.bmp", files.secondary.value)
        assertEquals("looks/cube/default_00000014.CUBE.enc", files.primary.value)
        // Passes as long as the fetch doesn't throw, which shows the Q3 icon's path exists on the
        // server.
        client.fetch(files.secondary.value)
    }

    @Test
    fun aFileTheServerLacksFails() {
        // A null model still gives a path, but the server has no file for this id, so fetch throws
        // IOException.
        assertThrows(IOException::class.java) { client.fetch(CreativeEntrySet("00000099", null).primary.value) }
    }
}
