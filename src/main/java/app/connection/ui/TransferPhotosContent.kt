/*
 * Composes one wizard screen from top to bottom: a title naming the camera's display model, a
 * fixed-height block for each instruction, then a full-width Continue button that passes the tap
 * on to the caller.
 */
package app.connection.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.camera.util.SectionHost
import app.camera.util.getModelName
import app.camera.util.toDisplayModelFromFamily
import app.instructions.InstructionData
import com.evrerex.oneleicaapp.R
import id.CameraModel2

/**
 * The add-camera wizard's step on moving photos from [camera] to the phone: the instructions, one
 * under the other, and Continue. Elements of [instructions] that are no InstructionData are skipped.
 */
@Composable
fun TransferPhotosContent(camera: CameraModel2, instructions: List<Any>, onContinueClicked: () -> Any?) {
    // This is read during composition because LocalContext is only available there; the name fills
    // the title's format argument.
    val modelName = camera.toDisplayModelFromFamily().getModelName(LocalContext.current)
    Column(Modifier.fillMaxSize().padding(24.dp)) {
        Text(stringResource(R.string.transfer_photos_title, modelName), style = MaterialTheme.typography.titleLarge)
        instructions.filterIsInstance<InstructionData>().forEach {
            // The 16 dp top padding comes after height(360.dp), so it sits inside the 360 dp slot
            // and leaves 344 dp for the section.
            SectionHost(it, 16.dp, Modifier.fillMaxWidth().height(360.dp).padding(top = 16.dp))
        }
        // The callback is wrapped in a lambda because onClick takes a () -> Unit while the
        // callback returns Any?.
        Button(onClick = { onContinueClicked() }, modifier = Modifier.fillMaxWidth().padding(top = 24.dp)) {
            Text(stringResource(R.string.ble_general_continue))
        }
    }
}
