/*
 * Composables for a loading screen: a column at the top that shows a text label in the current
 * camera preset's style with a small spinner below it, plus an empty composable lambda for slots
 * that should draw nothing.
 */
package app.valletix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import composables.LocalCameraPresets

@Composable
fun ScreenContent() {
    val loadingString = stringResource(2132017931)
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = loadingString,
            modifier = Modifier.padding(top = 50.dp, bottom = 16.dp),
            style = LocalCameraPresets.current.presetOne
        )
        // Padding comes before size, so the indicator stays 32dp while its slot takes 92dp of
        // height with the 60dp gap below.
        CircularProgressIndicator(
            modifier = Modifier.padding(bottom = 60.dp).size(32.dp)
        )
    }
}

val EmptyScreenContent: @Composable () -> Unit = {}
