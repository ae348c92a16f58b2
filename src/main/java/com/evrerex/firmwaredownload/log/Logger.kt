package com.evrerex.firmwaredownload.log

import android.util.Log

interface Logger {

  /**
   * Level defaults to Log.VERBOSE and throwable to null when omitted.
   */
  fun log(
    tag: String,
    message: String,
    throwable: Throwable? = null,
    level: Int = Log.VERBOSE,
  )
}
