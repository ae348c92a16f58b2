package app.wakelock

import android.content.Context
import android.os.PowerManager
import app.ui.main.TimberLogger
import kotlin.time.Duration

/**
 * предоставляет wake lock, чтобы можно было управлять производительность процессора
 */
class WakeLockHolder(context: Context) {
    // Android wake lock
    // она будет активна до тех пор, пока мы не отпустим
    // гарантирует, что процессор не перейдет в спящий режим
    lateinit var wakeLock: PowerManager.WakeLock
    var tag= ""

    /**
     * init must run first. A null timeout holds the lock until release; otherwise the lock expires
     * after timeout in whole milliseconds.
     */
    fun acquire(timeout: Duration?) {
        require(::wakeLock.isInitialized) { "wakeLock should be initialized" }
        TimberLogger.log("WakeLock ($tag) was acquire " + timeout?.let {
            "with timeout $it ms"
        }.orEmpty())
        wakeLock.also { lock ->
            timeout
                ?.let { lock.acquire(timeout.inWholeMilliseconds) }
                ?: lock.acquire()
        }
    }

    // создаем wake lock
    fun init(tag: String) {
        this.tag = tag
        // If init is called again, the current lock is released before it is replaced, so the old
        // one is never left held.
        if (::wakeLock.isInitialized) {
            release()
        }
        wakeLock = lazyPowerManager.value.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ExampleApp::$tag")
    }

    // отцепляем lock, если он есть, тем самым позволяя процессору спать
    fun release() {
        // An unheld lock is skipped, so release can be called repeatedly.
        require(::wakeLock.isInitialized) { "wakeLock should be initialized" }
        wakeLock.also { lock ->
            if (lock.isHeld) {
                wakeLock.release()
                TimberLogger.log("WakeLock ($tag) was released")
            }
        }
    }

    val lazyPowerManager = lazy { context.getSystemService(Context.POWER_SERVICE) as PowerManager }
}
