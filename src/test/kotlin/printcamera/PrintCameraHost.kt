package printcamera

import android.content.Intent
import android.os.Parcelable
import androidx.navigation.fragment.NavHostFragment
import app.sdk.SdkApi
import com.evrerex.feature.qualara.QualaraEntryActivity
import hosts.stopApp
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** The print camera's screen opened at [destination], as the app's screens start it. */
fun printCameraScreen(destination: Parcelable): Intent =
    Intent(RuntimeEnvironment.getApplication(), QualaraEntryActivity::class.java).putExtra("startDestination", destination)

/** Starts the print camera's screen from [intent] as Android does; gives it and its navigation host. */
fun startPrintCameraScreen(intent: Intent): Pair<ActivityController<QualaraEntryActivity>, NavHostFragment> {
    val screen = Robolectric.buildActivity(QualaraEntryActivity::class.java, intent).setup()
    return screen to screen.get().supportFragmentManager.fragments.first { it is NavHostFragment } as NavHostFragment
}

/** Ends the app's SDK session, the stand-in print camera, Koin and the app's WorkManager, so that nothing runs on into later tests. */
fun closePrintCamera(camera: PrintCameraDevice?) {
    GlobalContext.get().get<SdkApi>().disconnect()
    camera?.powerOff()
    stopApp()
}
