/*
 * Holds two reusable column contents for a sheet. One shows a loading indicator whose modifier is
 * built with 32 dp, and the other shows a drawable icon with no content description.
 */
package app.camera.dispatch

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.d_2
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object SheetContent {
    val spacerSheetContent: @Composable ColumnScope.() -> Unit = {
        LoadingIndicator(modifier = d_2.g(Modifier, 32.dp))
    }

    val iconSheetContent: @Composable ColumnScope.() -> Unit = {
        Icon(painter = painterResource(2131231272), contentDescription = null)
    }
}
