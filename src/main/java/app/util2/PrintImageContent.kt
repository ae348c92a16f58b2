/*
 * Shows a print-progress screen, and parses HTTP status lines into OkHttp StatusLine objects. The
 * composable stacks a header, a card with the bitmap, a text, and a loading indicator in a
 * centered column. The parser reads the protocol from the prefix, takes the code from the next
 * three characters and the message from the rest. It throws ProtocolException on any mismatch.
 */
package app.util2

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import components.PrintCard
import components.PrintHeader
import java.net.ProtocolException
import okhttp3.Protocol
import okhttp3.internal.http.StatusLine
import printers.Printer
import theme.LocalAppColors
import theme.LocalAppTypography

@Composable
fun PrintImageContent(
    printerName: Printer?,
    screensCount: Int,
    image: Bitmap,
    modifier: Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PrintHeader(printerName, screensCount, null)
        // weight(1f) gives the card all height left after the fixed spacers and other rows, so the
        // image shrinks rather than pushing the indicator off screen.
        PrintCard(
            modifier = Modifier
                .padding(start = 32.dp, top = 56.dp, end = 32.dp)
                .weight(1f)
        ) {
            // A null content description leaves the image unannounced to accessibility services.
            Image(bitmap = image.asImageBitmap(), contentDescription = null)
        }
        Spacer(Modifier.height(24.dp))
        Text(
            text = stringResource(2132017410),
            style = LocalAppTypography.current.body,
            color = LocalAppColors.current.text
        )
        Spacer(Modifier.height(24.dp))
        LoadingIndicator(Modifier.size(36.dp))
        Spacer(Modifier.height(56.dp))
    }
}

@Throws(ProtocolException::class)
fun parseStatusLine(statusLine: String): StatusLine {
    val codeStart: Int
    val protocol: Protocol
    // For "HTTP/1.x", index 7 holds the minor version and index 8 must be a space, so the code
    // starts at index 9.
    if (statusLine.startsWith("HTTP/1.")) {
        codeStart = 9
        // The length check runs first, so index 8 is only read on strings of at least nine
        // characters.
        if (statusLine.length < 9 || statusLine[8] != ' ') {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        // '0' maps to HTTP/1.0 and '1' to HTTP/1.1. Any other character, such as the '2' in
        // "HTTP/1.2", is rejected.
        protocol = when (statusLine[7] - '0') {
            0 -> Protocol.HTTP_1_0
            1 -> Protocol.HTTP_1_1
            else -> throw ProtocolException("Unexpected status line: $statusLine")
        }
    } else if (statusLine.startsWith("ICY ")) {
        // Shoutcast servers answer with "ICY" in place of the protocol.
        protocol = Protocol.HTTP_1_0
        codeStart = 4
    } else if (statusLine.startsWith("SOURCETABLE ")) {
        protocol = Protocol.HTTP_1_1
        // "SOURCETABLE " is twelve characters, so the code begins right after it.
        codeStart = 12
    } else {
        throw ProtocolException("Unexpected status line: $statusLine")
    }

    // The status code is always exactly three characters.
    val codeEnd = codeStart + 3
    if (statusLine.length < codeEnd) {
        throw ProtocolException("Unexpected status line: $statusLine")
    }
    // For "HTTP/1.1 200 OK", this reads "200" from indices 9 to 11.
    val code = statusLine.substring(codeStart, codeEnd).toIntOrNull()
        ?: throw ProtocolException("Unexpected status line: $statusLine")

    val message: String
    // The text after the code must be separated by one space; "HTTP/1.1 200OK" is rejected.
    if (statusLine.length > codeEnd) {
        if (statusLine[codeEnd] != ' ') {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        // This skips the code and its space, so "HTTP/1.1 200 OK" yields "OK". A line ending right
        // after the code gets an empty message.
        message = statusLine.substring(codeStart + 4)
    } else {
        message = ""
    }
    return StatusLine(protocol, code, message)
}
