/*
 * Checks how WifiConfigMapper reads a scanned Wi-Fi QR text into a WifiConfig, and when that
 * config counts as usable.
 */
package app.addcamera

import app.ble.WifiConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The QR step's reading of a scanned code into the Wi-Fi network it joins. */
class WifiConfigMapperTest {
    @Test
    fun cameraCodeGivesItsNetworkPasswordAndAccessPoint() {
        // Fields come as key:value pairs ended by ";". S gives the network name, P the password
        // and M the access point, whose dashes become colons. The test expects only those three
        // fields in the config.
        val config = WifiConfigMapper.apply(ScannedQrCode("WIFI:S:Q3-1234;T:WPA;P:secret123;M:00-11-22-33-44-55;MDL:Q3;;"))

        assertEquals(WifiConfig("Q3-1234", "00:11:22:33:44:55", "secret123"), config)
        assertTrue(config.isConfigUsable())
    }

    @Test
    fun plainWifiCodeReadsEscapedFieldsAndWithoutPasswordIsUnusable() {
        // In Kotlin source "\\" is one backslash, so the scanned text holds \; \: and \\, which
        // read back as ";", ":" and "\". With no M field, the access point is empty.
        val config = WifiConfigMapper.apply(ScannedQrCode("WIFI:T:WPA;S:My\\;Net;P:pa\\:ss\\\\word;;"))
        assertEquals(WifiConfig("My;Net", "", "pa:ss\\word"), config)

        // A network with T:nopass and no P field has no password, and that alone makes its config
        // unusable.
        assertFalse(WifiConfigMapper.apply(ScannedQrCode("WIFI:S:Open;T:nopass;;")).isConfigUsable())
    }
}
