package app.camera.dispatch

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.stringResource
import com.evrerex.feature.leicalooks.data.LeicaLookTransferError
import theme.LocalAppColors

/**
 * The message is chosen from sheetState.reason each time the sheet is composed.
 */
internal class TransferErrorSheetContent(private val sheetState: TransferFailed) {
            @Composable
            operator fun invoke(scope: ColumnScope) {
        // string resource ids of the error messages
        Text(text = stringResource(
            when (sheetState.reason) {
                // Only these two reasons get their own message; every other reason shares the
                // fallback id.
                LeicaLookTransferError.LookAlreadyTransferred -> 2132018040
                LeicaLookTransferError.LookSpaceFull -> 2132018042
                else -> 2132018046
            }
        ), color = LocalAppColors.current.contentColor, textAlign = TextAlign.Center)
            }
}
