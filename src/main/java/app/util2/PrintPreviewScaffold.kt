/*
 * Wraps the print preview content in a Scaffold. Its system-bar insets arrive as padding, and the
 * system back gesture goes to the same callback as the on-screen back action.
 */
package app.util2

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import preview.PrintSettings
import preview.PrintState
import printers.Printer

@Composable
fun PrintPreviewScaffold(
    printerName: Printer?,
    screensCount: Int,
    settings: PrintSettings?,
    printState: PrintState,
    onBackClicked: () -> Unit,
    onPrintClicked: () -> Unit,
    onShareClicked: (i: Uri) -> Unit,
    onDoneClicked: () -> Unit,
) {
    // Intercepts system back so it runs onBackClicked instead of the default back navigation.
    BackHandler { onBackClicked() }
    // The padding from WindowInsets.systemBars is passed to the content, which must apply it to
    // stay clear of the status and navigation bars.
    Scaffold(contentWindowInsets = WindowInsets.systemBars) { padding ->
        PrintPreviewContent(
            printState,
            printerName,
            screensCount,
            settings,
            onBackClicked,
            onPrintClicked,
            onShareClicked,
            onDoneClicked,
            padding
        )
    }
}
