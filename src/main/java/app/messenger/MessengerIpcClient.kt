/*
 * Holds several unrelated roles over four untyped fields, target, handler, storage and state,
 * whose meaning depends on the constructor used. Built from a Context and executor, it queues
 * tasks on a MessengerConnection kept in storage and is shared as one process-wide instance. Built
 * from Amplitude, it keeps SharedPreferences in handler and a logger in storage and runs a
 * one-time storage migration. Built from a Paint, it maps integer codes to paint settings. Each
 * method casts the fields to its own role's types, so calling it on an instance built for another
 * role fails at the cast.
 */
package app.messenger

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Paint
import android.graphics.Paint.Cap
import android.graphics.Paint.Join
import android.graphics.Paint.Style
import android.graphics.Shader
import android.os.HandlerThread
import android.util.Log
import app.common2.DataMigrationTask
import app.concurrent.NamedThreadFactory
import app.coroutines.ExecutionContext
import app.flow.BufferStrategy
import app.flow.Stream
import app.graphics.BlendModeSetter
import app.graphics.ColorConversions
import app.graphics.PaintColorFilter
import app.legacy.LegacyDatabase
import app.legacy.LegacyDatabases
import app.logging.Logger
import app.migration.StorageMigration
import app.model.Element
import app.tasks.ConnectionState
import app.util.Assertions
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class MessengerIpcClient {
  val target: Any?
  var handler: Any? = null
  var storage: Any? = null
  var state: Int = 0

  /**
   * state starts at 1 as the reference count that release decrements, and the application context
   * is stored instead of the given one.
   */
  constructor(appContext: Context, executor: ScheduledExecutorService) {
    storage = MessengerConnection(this)
    state = 1
    handler = executor
    target = appContext.applicationContext
  }

  constructor(amplitude: Amplitude) {
    target = amplitude
    val config = amplitude.configuration as Configuration
    storage = amplitude.logger
    val instanceSuffix = config.instanceName

    // The preferences file name embeds the instance name, for example instance main gives
    // amplitude-android-main.
    val prefsName = "amplitude-android-$instanceSuffix"
    val prefs = config.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    handler = prefs
    state = prefs.getInt("storage_version", 0)
  }

  constructor(first: Element, second: Element, third: Element, value: Int) {
    target = first
    handler = second
    storage = third
    state = value
  }

  /**
   * state 3 is the starting blend mode that setAlpha2 compares against, so a first call with 3
   * never reaches BlendModeSetter.
   */
  constructor(paint: Paint) {
    target = paint
    state = 3
  }

  constructor() {
    target = Any()
    handler = null
    storage = null
    state = 0
  }

  constructor(value: Int, bufferStrategy: BufferStrategy, stream: Stream, context: ExecutionContext) {
    target = stream
    state = value
    handler = bufferStrategy
    storage = context
  }

  /**
   * Synchronized so that concurrent callers cannot both replace the connection. The returned task
   * is completed through the task's own completion source, not when queueing finishes.
   */
  @Synchronized
  fun enqueue(task: ResetFiltersClicked): ConnectionState {
    if (Log.isLoggable(
            "MessengerIpcClient",
                Log.DEBUG
        )
    ) {
      Log.d("MessengerIpcClient", "Queueing $task")
    }

    var connection = storage as MessengerConnection
    // When the current connection refuses the task, a new connection replaces it in storage and
    // receives the task.
    if (!connection.offer(task)) {
      connection = MessengerConnection(this)
      storage = connection
      connection.offer(task)
    }


    return task.completionSource.task
  }

  // Drops one reference; the last one stops the handler thread.
  fun release() {
    synchronized(target!!) {
      // checkState rejects a release once the count has reached 0, for example a second release of
      // a single reference.
      Assertions.checkState(state > 0)
      if (--state == 0) {
        val thread = storage as HandlerThread?
        if (thread != null) {
          thread.quit()
          storage = null
          handler = null
        }
      }
    }
  }

  // Moves legacy data into the current storage and records storage version 3.
  suspend fun migrateStorage() {
    val amplitude = target as Amplitude
    try {
      // The version is read again from preferences rather than from state, so a migration finished
      // after construction is still seen; version 3 or higher returns at once.
      if ((handler as SharedPreferences).getInt("storage_version", 0) >= 3) {
        return
      }
      val configuration = amplitude.configuration as Configuration
      if (configuration.migrateLegacyData) {
        val instanceName = configuration.instanceName?.lowercase(Locale.getDefault())
        // A null, empty or default-instance name uses the base database name; any other name is
        // lowercased and appended, so Main gives com.amplitude.api_main.
        val databaseName = if (instanceName != null && instanceName.length != 0 && instanceName != "\$default_instance") {
          "com.amplitude.api_$instanceName"
        } else {
          "com.amplitude.api"
        }
        // Databases are cached by name in a shared map, so each legacy database is opened only
        // once.
        val databases = LegacyDatabases.instances
        var database = databases[databaseName]
        if (database == null) {
          val logger = configuration.loggerProvider.getLogger(amplitude)
          database = LegacyDatabase(configuration.context, databaseName, logger)
          databases[databaseName] = database
        }
        DataMigrationTask(15, amplitude, database).run()
      }
      // Both steps run in order before the version is written, so a throw in either leaves the
      // version below 3 and the whole migration runs again on the next call.
      StorageMigration(amplitude, configuration, 0).execute()
      StorageMigration(amplitude, configuration, 1).execute()
      (handler as SharedPreferences).edit().putInt("storage_version", 3).apply()
    } catch (e: Throwable) {
      (storage as Logger).error("Failed to migrate storage: " + e.message)
    }
  }

  val strokeCapCode: Int get() {
    // Codes are BUTT 0, ROUND 1, SQUARE 2, the same codes that setStrokeCap2 reads.
    return when ((target as Paint).getStrokeCap()) {
      Cap.ROUND -> 1
      Cap.SQUARE -> 2
      Cap.BUTT -> 0
      else -> 0
    }
  }

  val strokeJoinCode: Int get() {
    // Codes are MITER 0, ROUND 1, BEVEL 2, matching setStrokeJoin2.
    return when ((target as Paint).getStrokeJoin()) {
      Join.MITER -> 0
      Join.ROUND -> 1
      Join.BEVEL -> 2
      else -> 0
    }
  }


  /**
   * Opacity 0 to 1 scales to alpha 0 to 255, rounded to the nearest value with ties to even: 0.5
   * gives 127.5, which becomes 128.
   */
  fun setOpacity(opacity: Float) {
    val floatValue = opacity
    (target as Paint).setAlpha(Math.rint((floatValue * 255.0f).toDouble()).toFloat().toInt())
  }


  fun setAlpha2(value: Int) {
    val newValue = value
    val oldValue2 = state
    // state caches the last blend mode, so passing the same value skips the update.
    val accept = oldValue2 == newValue
    if (accept) {
      return
    }
    this.state = newValue
    BlendModeSetter.INSTANCE.apply(target as Paint?, newValue)
  }

  fun setColor2(value: Long) {
    val newValue = ColorConversions.toArgb(value)
    (target as Paint).setColor(newValue)
  }

  /**
   * The wrapper stays in storage and its native filter goes to the paint; null clears the filter.
   */
  fun setColorFilter2(variant: PaintColorFilter?) {
    this.storage = variant
    val filter = variant?.nativeColorFilter
    (target as Paint).setColorFilter(filter)
  }

  fun setFilterBitmap2(quality: Int) {
    // Any nonzero quality turns bitmap filtering on.
    val enabled2 = quality != 0
    (target as Paint).setFilterBitmap(enabled2)
  }

  fun setShader2(value: Shader?) {
    this.handler = value
    (target as Paint).setShader(value)
  }

  fun setStrokeCap2(strokeCap: Int) {
    // Unknown codes fall back to BUTT, so code 5 reads back as 0 through strokeCapCode.
    val cap = when (strokeCap) {
      2 -> Cap.SQUARE
      1 -> Cap.ROUND
      0 -> Cap.BUTT
      else -> Cap.BUTT
    }
    (target as Paint).setStrokeCap(cap)
  }

  fun setStrokeJoin2(strokeJoin: Int) {
    // Unknown codes fall back to MITER.
    val join = when (strokeJoin) {
      0 -> Join.MITER
      2 -> Join.BEVEL
      1 -> Join.ROUND
      else -> Join.MITER
    }
    (target as Paint).setStrokeJoin(join)
  }

  fun setStrokeWidth2(strokeWidth: Float) {
    (target as Paint).setStrokeWidth(strokeWidth)
  }

  fun setStyle2(style: Int) {
    // Only 1 selects STROKE; every other code, including 2, gives FILL.
    val style2 = if (style == 1) {
      Style.STROKE
    } else {
      Style.FILL
    }
    (target as Paint).setStyle(style2)
  }

  companion object {
    @JvmField
    var instance: MessengerIpcClient? = null

    /**
     * Synchronized so that concurrent first calls create a single client. Its executor has one
     * named thread and cannot be reconfigured through the returned wrapper.
     */
    @JvmStatic
    @Synchronized
    fun getInstance(context: Context): MessengerIpcClient {
      var client = instance
      if (client == null) {
        client = MessengerIpcClient(
          context,
          Executors.unconfigurableScheduledExecutorService(
            Executors.newScheduledThreadPool(1, NamedThreadFactory("MessengerIpcClient"))
          )
        )
        instance = client
      }
      return client
    }
  }
}
