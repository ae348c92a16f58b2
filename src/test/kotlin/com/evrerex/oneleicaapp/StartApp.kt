package com.evrerex.oneleicaapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.koin.core.context.stopKoin
import org.koin.core.context.GlobalContext
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import java.util.concurrent.TimeUnit
import org.junit.After
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import app.splash.SplashFragment
import java.io.File
import java.time.Duration

/**
 * The start command: Robolectric creates the manifest's application, OneLeicaApp, then the launcher activity
 * is started with the launch intent, as Android starts it. Saves target/start.png and prints the
 * texts on screen.
 *
 *   mvn -B -q test -Dtest=StartApp [-Dstart.firstLaunch=true|false] [-Dstart.extras=key=value,...] [-Dstart.camera=<card folder>]
 *
 * start.camera connects the app to the stand-in camera, whose card is the given folder, before the home starts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = OneLeicaApp::class, qualifiers = "w360dp-h800dp")
class StartApp {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        // Android creates the manifest's providers (the process lifecycle's among them) before the activities; Robolectric creates none.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.evrerex.oneleicaapp.androidx-startup")
        val screen = launch(
            System.getProperty("start.firstLaunch")?.toBoolean(),
            System.getProperty("start.extras").orEmpty(),
            System.getProperty("start.camera")
        )
        // What the app loads on its own threads (the camera gallery's pictures) reaches the screen.
        runInRealTime(Duration.ofSeconds(3))
        val png = File("target/start.png")
        save(screen, png)
        println("Started ${screen.javaClass.name}; screen saved to ${png.absolutePath}")
        texts(screen.window.decorView).forEach { println("  text: $it") }
    }

    companion object {

        /**
         * firstLaunch sets the "first_launch" flag that the intro reads from the app settings
         * (null leaves it as it is); extras are key=value pairs, comma separated; camera, a folder, is
         * the stand-in camera's card: the app's camera connection connects it before the home starts.
         */
        fun launch(firstLaunch: Boolean?, extras: String, camera: String? = null, settle: Duration = Duration.ofSeconds(5)): Activity {
            val app = RuntimeEnvironment.getApplication()
            // Robolectric's native graphics look up their NIO buffer classes on first use; done here, on the main thread,
            // before the app's image threads race to do it (they aborted the JVM: "JniConstants: Class not found: java/nio/...").
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4))
            if (firstLaunch != null) {
                app.getSharedPreferences("app_settings", 0).edit().putBoolean("first_launch", firstLaunch).commit()
            }
            if (camera != null) {
                System.setProperty("camera.card", camera)
                val connection = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
                connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
                check(connection.isOnline) { "The stand-in camera did not connect" }
            }
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("The manifest names no launcher activity")
            extras.split(',').filter { '=' in it }.forEach {
                val (key, value) = it.split('=', limit = 2)
                intent.putExtra(key.trim(), value.trim())
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // The intro's one-second timer runs in real time, on its own scheduler: the looper runs in real time
            // until it has fired, then its clock runs on through the intro's transitions.
            runInRealTime(settle) { !introPending(activity) }
            shadowOf(Looper.getMainLooper()).idleFor(settle)
            return activity
        }

        private fun introPending(activity: Activity): Boolean {
            val intro = (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("CONTENT") as? SplashFragment
            return intro != null && intro.presenter.timer?.isDisposed != true
        }

        /** Runs the main looper in real time for at most [time], until [done]. */
        fun runInRealTime(time: Duration, done: () -> Boolean = { false }) {
            val end = System.nanoTime() + time.toNanos()
            while (!done() && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
        }

        fun save(activity: Activity, file: File) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        /**
         * The texts of the views that are shown on the screen, in layout order: not outside it or their parents, nor
         * under an opaque view drawn after them.
         */
        fun texts(view: View): List<String> {
            if (view.visibility != View.VISIBLE || view.alpha <= 0f || !view.getGlobalVisibleRect(Rect())) return emptyList()
            if (view is TextView) return listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            if (view !is ViewGroup) return emptyList()
            val children = (0 until view.childCount).map { view.getChildAt(it) }
            return children.filterIndexed { i, child -> children.drop(i + 1).none { it.covers(child) } }.flatMap { texts(it) }
        }

        private fun View.covers(other: View): Boolean {
            val place = Rect().also { getHitRect(it) }
            return visibility == View.VISIBLE && alpha >= 1f && background?.opacity == PixelFormat.OPAQUE &&
                place.contains(Rect().also { other.getHitRect(it) })
        }
    }
}
