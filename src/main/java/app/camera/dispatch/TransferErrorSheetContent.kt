/*
 * Shows why a look transfer failed as a single centered line of text in the sheet's column, in the
 * app's content color.
 */
package app.camera.dispatch

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.stringResource
import com.evrerex.feature.leicalooks.data.LeicaLookTransferError
import com.evrerex.oneleicaapp.R
import theme.LocalAppColors

internal class TransferErrorSheetContent(private val sheetState: TransferFailed) {
            @Composable
            operator fun invoke(scope: ColumnScope) {
        // string resource ids of the error messages
        Text(text = stringResource(
            when (sheetState.reason) {
                // Only these two reasons get their own messages, and every other reason falls
                // through to the generic text.
                LeicaLookTransferError.LookAlreadyTransferred -> R.string.leica_looks_transfer_error_already_transferred
                LeicaLookTransferError.LookSpaceFull -> R.string.leica_looks_transfer_error_space_full
                else -> R.string.leica_looks_transfer_error_generic
            }
        ), color = LocalAppColors.current.contentColor, textAlign = TextAlign.Center)
            }
}
