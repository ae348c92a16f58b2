package firmwareupdate

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import firmware.Camera

/**
 * Opens the firmware update screen for a camera; its result code comes back as is. [source] tells
 * the screen where the update was started.
 */
class FirmwareUpdateContract(private val source: Int = 0) : ActivityResultContract<Camera, Int>()
{
    override fun createIntent(context: Context, input: Camera): Intent =
        Intent().setComponent(ComponentName(context, "com.evrerex.firmwareupdate.ui.FirmwareUpdateActivity"))
            .putExtra("com.evrerex.firmwareupdate.ui.camerainfo", input)
            .putExtra("source", source)

    override fun parseResult(resultCode: Int, intent: Intent?): Int = resultCode
}
