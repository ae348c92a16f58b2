/*
 * Supplies the content shown inside an animated visibility block: a status message with a transfer
 * icon saying the connection was lost because the phone is not authorized.
 */
package qualara.remote

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.util2.IconPainter
import app.util2.StatusMessage
import app.util2.StringResources

/**
 * The AnimatedVisibilityScope receiver lets this be passed directly as AnimatedVisibility content.
 */
internal val AnimatedVisibilityContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    StatusMessage(
        icon = IconPainter.painter(R.drawable.ic_app_transfer, 0),
        title = StringResources.text(R.string.connection_lost),
        message = StringResources.text(R.string.phone_is_not_authorized),
        modifier = Modifier.padding(bottom = 40.dp)
    )
}
