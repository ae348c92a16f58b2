/*
 * Lays out a full-screen battery view with a preview image and a print button, and converts longs
 * to and from big-endian bytes. encodeLongChunk takes a range of a long's bytes, most significant
 * first, and writes each one as two bytes from a lookup table. readLongBigEndian rebuilds a long
 * from eight bytes.
 */
package app.util2

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import battery.BatteryState
import app.ui2.BatteryIndicator
import components.PreviewCard
import util.codec.HexTable

@Composable
fun BatteryDialogKt(
    batteryState: BatteryState,
    message: Int,
    isDialog: Bitmap?,
    positiveButton: Boolean,
    onCloseClicked: () -> Unit,
    onPrintClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // System back acts like the close button, so both paths run onCloseClicked.
    BackHandler(onBack = { onCloseClicked() })
    Column(
        modifier = modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BatteryIndicator(batteryState, message, null)
        CloseButton(onCloseClicked)
        // weight(1f) gives the card whatever height the other children leave free; with a null
        // bitmap the card stays empty.
        PreviewCard(
            modifier = Modifier.padding(start = 32.dp, top = 10.dp, end = 32.dp).weight(1.0f)
        ) {
            if (isDialog != null) {
                Image(bitmap = isDialog.asImageBitmap(), contentDescription = null)
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
        PrimaryButton(
            stringResource(2132017417),
            onPrintClicked,
            Modifier.fillMaxWidth().padding(start = 52.dp, end = 52.dp, bottom = 36.dp),
            positiveButton
        )
    }
}

public fun encodeLongChunk(
    longValue: Long,
    destination: ByteArray,
    destOffset: Int,
    startIndex: Int,
    endIndex: Int
) {
    // BigEndian: Most Significant Byte first
    var offset = destOffset
    // bitIndex counts bytes, not bits, from 7 down to 8 - endIndex, so endIndex - startIndex bytes
    // are written; startIndex 2 and endIndex 5 picks bytes 5, 4, 3, shifted by 40, 32, 24, and
    // fills six destination bytes.
    var bitIndex = 7 - startIndex
    val limit = 8 - endIndex
    
    while (bitIndex >= limit) {
        val b = ((longValue shr (bitIndex shl 3)) and 0xFFL).toInt()
        
        val hexTable = HexTable.byteToHex
        // The table entry's upper eight bits go first and its lower eight bits second.
        val high = (hexTable[b] shr 8).toByte()
        val low = hexTable[b].toByte()
        destination[offset++] = high
        destination[offset++] = low
        
        bitIndex--
    }
}

/**
 * Masking with 0xFF stops negative bytes from sign-extending over the higher bits; index through
 * index + 7 must lie inside source.
 */
public fun readLongBigEndian(source: ByteArray, index: Int): Long =
    ((source[index].toLong() and 0xFF) shl 56) or
    ((source[index + 1].toLong() and 0xFF) shl 48) or
    ((source[index + 2].toLong() and 0xFF) shl 40) or
    ((source[index + 3].toLong() and 0xFF) shl 32) or
    ((source[index + 4].toLong() and 0xFF) shl 24) or
    ((source[index + 5].toLong() and 0xFF) shl 16) or
    ((source[index + 6].toLong() and 0xFF) shl 8) or
    ((source[index + 7].toLong() and 0xFF))
